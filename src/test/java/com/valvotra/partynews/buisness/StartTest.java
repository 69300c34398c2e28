package com.valvotra.partynews.buisness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvotra.partynews.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchOpensMainWithGuideOnTop() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppRun.idle(2100);
        ShadowActivity shadow = shadowOf(launch);
        assertTrue(launch.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = AppRun.launch(main);
        assertTrue(AppRun.waitFor(() -> AppRun.describe(activity).contains("头条号"), 10000));
    }
}
