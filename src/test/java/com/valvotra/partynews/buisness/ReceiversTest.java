/*
 * Checks the manifest's receivers through Robolectric's shadows: BootReceiver on package-added and
 * package-removed events, and the download-complete handling that hands a finished APK to the
 * installer. Broadcasts sent through the application are delivered only when the main looper is
 * idled, so each send is followed by an idle before its effect is checked.
 */
package com.valvotra.partynews.buisness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valvotra.partynews.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The manifest's receivers and what they do with their broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * This is the test's Robolectric application, whose package manager and record of started
     * activities the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent packageEvent(String action) {
        // Builds a package: URI like the one the system puts on package broadcasts. The
        // BootReceiver calls below receive it directly as well.
        return new Intent(action, Uri.parse("package:com.valvotra.partynews"));
    }

    /** The icon switch of the 360 build: installing this app hides 360's start screen, removing it shows it again. */
    @Test
    public void bootReceiverSwitchesThe360StartScreen() {
        PackageManager pm = app.getPackageManager();
        // Exactly one manifest receiver matches a package-added intent that carries this URI.
        assertEquals(1, shadowOf(app).getReceiversForIntent(packageEvent(Intent.ACTION_PACKAGE_ADDED)).size());

        // in this build the broadcast changes nothing
        app.sendBroadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ComponentName here = new ComponentName(app, "com.qihoo.util.StartActivity");
        // Under the app's own package name the component keeps its default state, so the broadcast
        // left it untouched.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(here));

        // Only getPackageName is overridden, so the receiver sees the other build's name while its
        // package manager calls still reach the test application's.
        Context build360 = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.valvotra.partynews360";
            }
        };
        ComponentName start360 = new ComponentName("com.valvotra.partynews360", "com.qihoo.util.StartActivity");
        // These calls skip the looper. Added disables that package's StartActivity component, and
        // removed enables it again.
        new BootReceiver().onReceive(build360, packageEvent(Intent.ACTION_PACKAGE_ADDED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(start360));
        new BootReceiver().onReceive(build360, packageEvent(Intent.ACTION_PACKAGE_REMOVED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(start360));
    }

    /** A finished DownloadManager download of an APK opens the installer on it; a failed one does not. */
    @Test
    public void downloadCompleteInstallsTheApk() throws Exception {
        File apk = new File(FileUtil.PROJECT_PATH, "PartyNews_DM_1.68.apk");
        // An empty file is enough, because only the install intent is checked, not the file's
        // contents.
        new FileOutputStream(apk).close();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long failed = dm.enqueue(new DownloadManager.Request(Uri.parse("http://download.cdn.example/PartyNews_DM_1.68.apk"))
                .setDestinationUri(Uri.fromFile(apk)));
        // The download is marked failed so that completion finds a failed status for this id.
        shadowOf(shadowOf(dm).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, failed));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A failed download starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://download.cdn.example/PartyNews_DM_1.68.apk"))
                .setDestinationUri(Uri.fromFile(apk)));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Robolectric's DownloadManager does not give COLUMN_LOCAL_FILENAME, so only the scheme is known
        assertEquals("file", install.getData().getScheme());
        // The receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
