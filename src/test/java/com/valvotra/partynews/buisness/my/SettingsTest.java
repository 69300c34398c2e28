/*
 * Drives the settings page end to end under Robolectric, against a stub server started for each
 * test. A fake image cache file is written first so the page has a size to show. The page is then
 * opened from the "my" tab and each row is clicked in turn. Assertions cover the stored
 * preferences, the push state, started intents, the dialog-confirmed cache clearing and its
 * toasts.
 */
package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.BaseFragmentActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** The settings page reached from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own stub server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        AppRun.freshApp();
        server = AppRun.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pictures Wi-Fi only, push off and on, the cover page in the fragment host, and clearing the image cache
     * with its size. The font row: StartTest.fontSize.
     */
    @Test
    public void settingsPage() throws IOException {
        // Written before the page opens, so the cache size row already counts it when first shown.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ImagePipelineCacheSmall");
        // mkdirs returns false when the directory already exists, so isDirectory lets a directory
        // left from an earlier run pass too.
        assertTrue(cache.mkdirs() || cache.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(cache, "image.cnt"))) {
            // 2048 zero bytes, which the page reports as 2048 / 1024 = 2.00KB.
            out.write(new byte[2048]);
        }
        ActivityController<MainActivity> main = MyRun.mainOnMyTab();
        main.get().findViewById(R.id.tv_setting).performClick();
        OwnSettingActivity page = MyRun.next(main.get());
        // The page's describe text doubles as the failure message.
        assertTrue(AppRun.describe(page), AppRun.describe(page).contains("[清除缓存] [2.00KB]"));

        page.findViewById(R.id.tb).performClick();
        assertEquals(true, SharedPreferenceManager.getShowPicInWiFi());
        page.findViewById(R.id.tb_pushnotify).performClick();
        assertFalse(SharedPreferenceManager.getPush());
        assertTrue(JPushInterface.isPushStopped(page));
        page.findViewById(R.id.tb_pushnotify).performClick();
        assertFalse(JPushInterface.isPushStopped(page));

        page.findViewById(R.id.rl_cover).performClick();
        Intent toCover = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), toCover.getComponent().getClassName());
        BaseFragmentActivity cover = AppRun.launch(toCover);
        assertTrue(AppRun.describe(cover), AppRun.describe(cover).contains("[封面]"));
        // Recreated (turned), the page still holds one cover.
        BaseFragmentActivity turned = Robolectric.buildActivity(BaseFragmentActivity.class, toCover).setup().recreate().get();
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fl)).getChildCount());

        page.findViewById(R.id.rl_cleancache).performClick();
        AppRun.confirmDialog();
        // Polls up to 5 s for the success toast rather than checking right after the dialog is
        // confirmed.
        assertTrue(AppRun.waitFor(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(cache.exists());
        // After clearing, the cache directory is gone and the size label reads 0.0B.
        assertEquals(" [0.0B]", AppRun.texts(page.findViewById(R.id.tv_cachenum)));
        // With nothing left, a second click shows a different toast straight away, with no dialog
        // to confirm.
        page.findViewById(R.id.rl_cleancache).performClick();
        assertEquals("缓存已经清空", ShadowToast.getTextOfLatestToast());
        // The size label stays visible even when the cache is empty.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cachenum).getVisibility());
    }
}
