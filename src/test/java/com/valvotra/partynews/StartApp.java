package com.valvotra.partynews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvotra.partynews.buisness.LaunchActivity;
import com.valvotra.partynews.buisness.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the app as a user does and prints each screen it reaches with the texts on it: the
 * stand-in server, then LaunchActivity under Robolectric, following every activity a screen
 * starts as the system would (the splash, the first-run guide over Main, Main's five tabs, an
 * article from the home list, leaving with two backs, then a second start with the launch ad).
 * What the app logs goes to target/start-app.log. Not a test (no "Test" in the name); run it with
 * {@code mvn -B -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {

    private static final String[] TABS = {"首页", "地方", "视频", "关注", "我的"};

    private PrintStream console;
    /** The activities on the task's back stack, top first. */
    private final Deque<Activity> stack = new ArrayDeque<>();
    private int screens;

    @Test
    public void run() throws IOException {
        console = System.out;
        PrintStream log = new PrintStream(new FileOutputStream(new File("target", "start-app.log")), true, "UTF-8");
        PrintStream err = System.err;
        System.setOut(log);
        System.setErr(log);
        StubServer server = AppRun.server();
        try {
            say("Stand-in server on 127.0.0.1:" + server.port() + "; the app's log goes to target/start-app.log");
            say("");
            say("First start (a new install):");
            launchFromLauncher();
            leaveGuide();
            MainActivity main = (MainActivity) stack.peek();
            visitTabs(main);
            openFirstArticle(main);
            leaveWithTwoBacks(main);

            say("");
            say("Second start (the splash ad the home tab fetched is shown now):");
            launchFromLauncher();
            Activity top = stack.peek();
            if (!(top instanceof MainActivity)) {
                say("  (the countdown runs out)");
                waitUntil(top::isFinishing, 4000);
                popFinished();
            }
            say("");
            say("Done: " + screens + " screens shown.");
        } finally {
            server.stop();
            System.setOut(console);
            System.setErr(err);
            log.close();
        }
    }

    /** Starts LaunchActivity as the launcher does, waits out its 2 s and follows what it starts. */
    private void launchFromLauncher() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        stack.push(launch);
        show(launch, "the splash: images only, for 2 s");
        AppRun.idle(2100);
        follow(launch);
        popFinished();
    }

    private void leaveGuide() {
        Activity guide = stack.peek();
        ViewPager pager = AppRun.find(guide.getWindow().getDecorView(), ViewPager.class);
        if (pager == null) {
            return;
        }
        int pages = pager.getAdapter().getCount();
        for (int i = 1; i < pages; i++) {
            pager.setCurrentItem(i, false);
            AppRun.idle(400);
        }
        say("  swiped to guide page " + pages + " of " + pages + ":" + AppRun.texts(guide.getWindow().getDecorView(), true));
        TextView start = AppRun.findText(guide.getWindow().getDecorView(), "立即体验");
        say("  tap [立即体验]");
        ((View) start.getParent()).performClick();
        AppRun.idle(300);
        popFinished();
    }

    private void visitTabs(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpagerMain);
        for (int i = 1; i <= TABS.length; i++) {
            final int tab = i % TABS.length;
            AppRun.findText(main.findViewById(R.id.rgTab), TABS[tab]).performClick();
            waitUntil(() -> AppRun.texts(pageOf(pager, tab), true).length() > 40, 10000);
            AppRun.idle(500);
            screens++;
            say("  tap [" + TABS[tab] + "] -> MainActivity, tab " + TABS[tab] + ":" + AppRun.texts(pageOf(pager, tab), true));
        }
    }

    /** Taps the first article row of the home list, reads the article and comes back. */
    private void openFirstArticle(MainActivity main) {
        for (RecyclerView list : findAll(pageOf((ViewPager) main.findViewById(R.id.viewpagerMain), 0), RecyclerView.class)) {
            if (!list.getGlobalVisibleRect(new Rect()) || list.getAdapter() == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getItemCount() && shadowOf(main).peekNextStartedActivity() == null; i++) {
                list.scrollToPosition(i);
                AppRun.idle(50);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                TextView title = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.title);
                if (title != null && holder.itemView.hasOnClickListeners()) {
                    holder.itemView.performClick();
                    AppRun.idle(100);
                    Intent started = shadowOf(main).peekNextStartedActivity();
                    if (started != null && started.getComponent().getClassName().endsWith(".NewsDetailActivity02")) {
                        say("  tap the home list row [" + title.getText() + "]");
                    } else if (started != null) {
                        // a topic or an ad: look for an article further down
                        shadowOf(main).getNextStartedActivity();
                    }
                }
            }
        }
        follow(main);
        Activity detail = stack.peek();
        if (detail == main) {
            return;
        }
        WebView page = AppRun.find(detail.getWindow().getDecorView(), WebView.class);
        if (page != null && shadowOf(page).getWebViewClient() != null) {
            // the WebView here loads nothing; it reports the page as loaded, as a device's would
            waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000);
            say("  (the page " + shadowOf(page).getLastLoadedUrl() + " has loaded)");
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            waitUntil(() -> false, 1500);
            show(detail, null);
        }
        say("  press back");
        detail.onBackPressed();
        AppRun.idle(300);
        popFinished();
    }

    private void leaveWithTwoBacks(MainActivity main) {
        say("  press back");
        main.onBackPressed();
        AppRun.idle(100);
        say("  toast: " + ShadowToast.getTextOfLatestToast());
        say("  press back");
        main.onBackPressed();
        AppRun.idle(100);
        popFinished();
    }

    /** Starts what the activity started, bottom first, as the system would, and shows each. */
    private void follow(Activity from) {
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            Activity a = AppRun.launch(intent);
            stack.push(a);
            if (a instanceof MainActivity) {
                waitUntil(() -> AppRun.describe(a).contains("为您推荐"), 5000);
            } else {
                AppRun.idle(300);
            }
            show(a, null);
        }
    }

    /** Drops finished activities from the stack and shows the one that is on top again. */
    private void popFinished() {
        Activity top = stack.peek();
        boolean topGone = false;
        for (Activity a : new ArrayList<>(stack)) {
            if (a.isFinishing()) {
                stack.remove(a);
                say("  " + a.getClass().getSimpleName() + " finished");
                topGone |= a == top;
            }
        }
        if (topGone && !stack.isEmpty()) {
            show(stack.peek(), "back on top");
        } else if (stack.isEmpty()) {
            say("  the app has left the screen");
        }
    }

    private void show(Activity activity, String note) {
        screens++;
        String line = AppRun.describe(activity);
        if (activity instanceof MainActivity) {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerMain);
            line = "MainActivity, tab " + TABS[pager.getCurrentItem()] + ":" + AppRun.texts(pageOf(pager, pager.getCurrentItem()), true)
                    + AppRun.texts(activity.findViewById(R.id.rgTab), true);
        }
        say("-> " + line + (note == null ? "" : "   (" + note + ")"));
    }

    private void say(String line) {
        console.println(line);
    }

    /** The page the pager shows for the tab (the one whose view lies in the pager's bounds). */
    private static View pageOf(ViewPager pager, int position) {
        int width = pager.getWidth();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * width) {
                return child;
            }
        }
        return pager;
    }

    private static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        Deque<View> todo = new ArrayDeque<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (type.isInstance(v)) {
                out.add(type.cast(v));
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return out;
    }

    /** Runs the main looper's clock in 100 ms steps until the condition holds or the time is up. */
    private static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end && !condition.getAsBoolean()) {
            AppRun.idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
