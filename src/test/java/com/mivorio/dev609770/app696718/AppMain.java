package com.mivorio.dev609770.app696718;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The README's start command: runs the app under Robolectric, its host, with the feed stand-in
 * serving stubs/feed.xml, and prints the rows the launcher's list shows before and after a
 * refresh. Its static helpers run the app's started services as Android would, for the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppMain.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        HttpServer server = startFeedServer(Paths.get("stubs/feed.xml"));
        try {
            ActivityController<YouTubeActivity> controller = Robolectric.buildActivity(YouTubeActivity.class).setup();
            YouTubeActivity activity = controller.get();
            runStartedServices(activity);
            System.out.println(activity.getTitle() + " lists:");
            print(rows(activity));
            System.out.println("after Refresh:");
            shadowOf(activity).clickMenuItem(R.id.refresh);
            runStartedServices(activity);
            print(rows(activity));
            controller.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }

    private static void print(List<String> rows) {
        for (String row : rows) {
            System.out.println("  " + row);
        }
    }

    /**
     * Serves the feed file on the port of the app's feed URL setting.
     */
    static HttpServer startFeedServer(Path feed) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        return FeedServer.start(Uri.parse(app.getString(R.string.feed_url)).getPort(), feed);
    }

    /**
     * The texts of the list's rows, once the screen is laid out.
     */
    static List<String> rows(YouTubeActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.measure(800, 1200);
        recycler.layout(0, 0, 800, 1200);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(((TextView) recycler.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Runs each service the app started, on its own worker thread as Android does, until its
     * FEED_PROCESSED broadcast has reached the screen, then lets the screen reload its list.
     */
    static void runStartedServices(YouTubeActivity activity) {
        Application app = RuntimeEnvironment.getApplication();
        // Registered after the screen's receivers, so it hears FEED_PROCESSED after they do.
        int[] delivered = {0};
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                delivered[0]++;
            }
        };
        app.registerReceiver(counter, new IntentFilter(YouTubeService.ACTION_FEED_PROCESSED));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            int processed = delivered[0];
            org.robolectric.android.controller.ServiceController<YouTubeService> service =
                    Robolectric.buildService(YouTubeService.class, intent).create().startCommand(0, 1);
            idleUntil(() -> delivered[0] > processed);
            service.destroy();
        }
        app.unregisterReceiver(counter);
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
    }

    static int processedCount() {
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (YouTubeService.ACTION_FEED_PROCESSED.equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
