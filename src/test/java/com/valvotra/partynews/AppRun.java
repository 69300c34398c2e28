package com.valvotra.partynews;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.LaunchActivity;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.guanzhu.DBSearchKeyManager;
import com.valvotra.partynews.buisness.home.HomeFragment;
import com.valvotra.partynews.buisness.video.VideoFragment;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.db.SearchHistoryKeyManager;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.widget.AlertDialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubserver.StubServer;

/** Runs the app's screens under Robolectric against the stand-in server, as a device would. */
public final class AppRun {

    /** The seed user of the stand-in server. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc123";

    private AppRun() {
    }

    /**
     * Puts what the app keeps in static fields back to a new process on a fresh install: the
     * singletons holding an earlier test's preferences, user, databases, shared alert dialog and
     * store channel are dropped (each test has a new application with empty storage), and the
     * home and video tabs start on their first channel.
     */
    public static void freshApp() {
        for (Class<?> type : new Class<?>[]{DBNewsCollectionManager.class, DBHeadLineNumberManager.class,
                DBSearchKeyManager.class, SearchHistoryKeyManager.class, LoginRequestManager.class}) {
            setStatic(type, "mManager", null);
        }
        setStatic(SharedPreferenceManager.class, "mSharedPreferences", null);
        setStatic(LocalKeeperNew.class, "mLoginManager", null);
        setStatic(AlertDialogFragment.class, "adf", null);
        setStatic(ChannelUtil.class, "sChannel", null);
        LoginManager.releaseInstance();
        LaunchActivity.strChannel = null;
        HomeFragment.currentPosition = 0;
        VideoFragment.currentPosition = 0;
        HttpUtil.initCacheDir(FileUtil.PROJECT_CACHE_PATH);
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs the seed user in by phone and password through the app's login requests. */
    public static void logIn() {
        logIn(PHONE, PASSWORD);
    }

    public static void logIn(String phone, String password) {
        logIn(l -> LoginRequestManager.getManager().loginPhoneWithPassword(RuntimeEnvironment.getApplication(),
                phone, password, l));
    }

    /**
     * Logs in the way given (it gets the app's login listener), waits for the app's success and
     * for the follows and collections sync that a login starts.
     */
    public static void logIn(Consumer<LoginRequestManager.LoginRequestListener> how) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        how.accept(new LoginRequestManager.LoginRequestListener() {
            @Override
            public void startRequest() {
            }

            @Override
            public void requestSuccess() {
                ok.set(true);
            }

            @Override
            public void requestFail(int errorCode) {
                ok.set(false);
            }
        });
        if (!waitFor(() -> ok.get() != null, 10000) || !ok.get() || !LoginManager.getInstance().getUserEntity().isLogin()) {
            throw new AssertionError("login failed");
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseApplication.getInstance().pool;
        waitFor(() -> pool.getActiveCount() == 0, 5000);
    }

    /** Starts the stand-in server and points the JVM's HTTP proxy at it. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        server.useAsHttpProxy();
        return server;
    }

    /** Lets the main looper run for the given time, as it would on a device. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A busy or small machine answers slower than the timeouts the tests name: they are stretched. */
    public static final long SLOW_MACHINE_FACTOR = 3;

    /** Runs the main looper until the condition holds (worker threads post their replies there). */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.nanoTime() + timeoutMillis * SLOW_MACHINE_FACTOR * 1_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The activity's name and the texts a person sees on it, in layout order. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        collectTexts(activity.getWindow().getDecorView(), out, false);
        return out.toString();
    }

    /** The texts a person sees under a view, in layout order. */
    public static String texts(View root) {
        return texts(root, false);
    }

    /** As {@link #texts(View)}; onScreen leaves out views outside the screen's bounds. */
    public static String texts(View root, boolean onScreen) {
        StringBuilder out = new StringBuilder();
        collectTexts(root, out, onScreen);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(" [").append(text.toString().trim().replace('\n', ' ')).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out, onScreen);
            }
        }
    }

    /**
     * Runs the main looper, its clock moving on in 50 ms steps as a device's would, until the
     * condition holds (delayed work runs too); false when it did not within the time.
     */
    public static boolean settle(BooleanSupplier condition, long timeoutMillis) {
        long end = System.nanoTime() + timeoutMillis * SLOW_MACHINE_FACTOR * 1_000_000L;
        while (System.nanoTime() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The first view of the type under the root, depth first, or null. */
    public static <T> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first view under the root that matches, depth first, or null. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView under the root whose text is exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Scrolls the list to the adapter position and returns the row shown there, or null. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the confirm button of the iOS-style alert shown last. */
    public static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("dialog shown", dialog);
        dialog.findViewById(R.id.dialog_sure).performClick();
        idle(100);
    }

    /** Starts, resumes and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
