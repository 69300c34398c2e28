package com.valvotra.partynews.buisness.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.valvotra.partynews.AppRun;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** What the "my" tab tests share: a fresh app state, Main on its "my" tab, logging in, following screens. */
final class MyRun {

    static final String PHONE = "13800000001";
    static final String PASSWORD = "abc123";

    private MyRun() {
    }

    /**
     * Drops the app's static singletons that hold the previous test's preferences, user and databases, so each test
     * starts as a fresh install would.
     */
    static void freshApp() {
        setStatic(SharedPreferenceManager.class, "mSharedPreferences");
        setStatic(LocalKeeperNew.class, "mLoginManager");
        setStatic(DBNewsCollectionManager.class, "mManager");
        setStatic(DBHeadLineNumberManager.class, "mManager");
        setStatic(LoginRequestManager.class, "mManager");
        LoginManager.releaseInstance();
        HttpUtil.initCacheDir(FileUtil.PROJECT_CACHE_PATH);
    }

    private static void setStatic(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Main as LaunchActivity starts it, switched to the "my" tab; the controller drives its lifecycle. */
    static ActivityController<MainActivity> mainOnMyTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main.get().findViewById(R.id.rbPerson).performClick();
        AppRun.idle(300);
        return main;
    }

    /** Logs in with phone and password through the app's login manager, as the password page does. */
    static void login(String phone, String password) {
        final boolean[] done = new boolean[1];
        LoginRequestManager.getManager().loginPhoneWithPassword(RuntimeEnvironment.getApplication(), phone,
                password, new LoginRequestManager.LoginRequestListener() {
                    @Override
                    public void startRequest() {
                    }

                    @Override
                    public void requestSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void requestFail(int errorCode) {
                        done[0] = true;
                    }
                });
        assertTrue(AppRun.waitFor(() -> done[0], 10000));
        assertTrue(LoginManager.getInstance().isLogin());
    }

    /** Starts the activity the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, intent != null);
        return AppRun.launch(intent);
    }

    /** Hands a finished activity's result back to the activity that started it for a result. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The visible texts under a view, in layout order. */
    static String texts(View view) {
        return AppRun.texts(view);
    }


    /** Taps the confirm button of the iOS-style alert shown last. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        AppRun.idle(100);
    }

    /** The visible texts of the dialog shown last (e.g. the loading dialog's result). */
    static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Types the text into the EditText with the id. */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The TextView under a view whose text is exactly the given text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
