package com.valvotra.partynews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvotra.partynews.buisness.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the app as a user does and prints each screen it reaches: the stand-in server, then
 * LaunchActivity under Robolectric, following every activity a screen starts as the system would.
 * Not a test of its own (no "Test" in the name); run it with
 * {@code mvn -B -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        StubServer server = AppRun.server();
        try {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            show(launch);
            AppRun.idle(2100);
            Intent next;
            while ((next = shadowOf(launch).getNextStartedActivity()) != null) {
                Activity a = AppRun.launch(next);
                AppRun.waitFor(() -> false, 3000);
                show(a);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + AppRun.describe(activity));
    }
}
