package com.cyrivex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrivex.stubserver.CelebrityServer;
import com.cyrivex.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh server replacement, with the app started as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {
    protected CelebrityServer server;

    @Before
    public void startServer() throws Exception {
        server = new CelebrityServer().start();
        // FileProvider keeps its roots in a static cache: each test has other temporary folders
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        Glide.tearDown();
    }

    /** Runs the main looper, with the clock moving, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** MainActivity with the given tab selected. */
    protected static ActivityController<MainActivity> launch(int tab) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        selectTab(controller.get(), tab);
        return controller;
    }

    protected static void selectTab(MainActivity activity, int tab) {
        activity.<TabLayout>findViewById(R.id.tabs).getTabAt(tab).select();
        idle();
    }

    /** The activity that activity started last, built and shown. */
    protected static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", got " + intent);
        }
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    /** Waits until the grid holds count items and is laid out. */
    protected static void waitForItems(RecyclerView list, int count) {
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Clicks the grid's item at position, scrolling it into view first. */
    protected static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Stops the replacement and points the app at a server that answers every request with code
     * and body, until the result is closed and the replacement starts again.
     */
    protected AutoCloseable answering(int code, String body) throws IOException {
        server.stop();
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> CelebrityServer.send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8)));
        other.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
        return () -> {
            other.stop(0);
            server.start();
        };
    }

    /**
     * Scrolls the grid's last page to its end while offline (if asked), then while the server
     * answers an error and while it answers no JSON: no page comes, and the grid is left at its
     * top.
     */
    protected void scrollFailing(Activity activity, boolean offline) throws Exception {
        RecyclerView list = list(activity);
        View progress = activity.findViewById(R.id.progressbar);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (offline) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            list.scrollToPosition(0);
            TimelineTest.scrollDown(list);
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        for (int code : new int[]{500, 200}) {
            try (AutoCloseable failing = answering(code, "<html>")) {
                list.scrollToPosition(0);
                TimelineTest.scrollDown(list);
                waitUntil(() -> progress.getVisibility() == View.GONE);
            }
        }
        list.scrollToPosition(0);
    }

    protected static View child(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
