/*
 * Checks the channel screen end to end against a local HTTP server that each test starts on a feed
 * file it writes itself. Tests rewrite the file, open or resume the screen, run the services it
 * started through AppMain, then query the content provider or the screen's rows. One shared
 * Application reaches both the content resolver and Robolectric's record of started and stopped
 * services, which the resume tests read. The server is started before and stopped after every
 * test.
 */
package com.mivorio.dev609770.app696718;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The channel screen, each test serving a feed that it writes.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubeActivityTest {

    /**
     * A second feed screen, with a feed of its own.
     */
    public static class OtherFeedActivity extends YouTubeActivity {
        /**
         * Gives a URL different from the main screen's, so the last test can tell whether a second
         * screen's state carries over to the first.
         */
        @Override
        protected String getFeedUrl() {
            return "http://localhost:8609/feeds/other.xml";
        }
    }

    /**
     * Keeps the feed file in a per-test folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Path feed;
    private HttpServer server;
    private ActivityController<YouTubeActivity> controller;
    private YouTubeActivity activity;

    @Before
    public void serveFeed() throws IOException {
        app = RuntimeEnvironment.getApplication();
        feed = folder.getRoot().toPath().resolve("videos.xml");
        // The file does not exist yet here; each test writes it before the screen fetches.
        server = AppMain.startFeedServer(feed);
    }

    @After
    public void stopServer() {
        // Runs even when a test fails, so no test leaves its server running; 0 means no wait for
        // open exchanges.
        server.stop(0);
    }

    /**
     * The file is rewritten whole on each call, so a later fetch sees only the entries given last.
     */
    private void writeFeed(String... videos) throws IOException {
        StringBuilder xml = new StringBuilder("<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns=\"http://www.w3.org/2005/Atom\"><title>Channel</title>");
        for (String video : videos) {
            // The day of month is a zero followed by the id's length, so "a" gets day 01 and "bb"
            // day 02; ids must stay one to nine characters to give a valid day. The media title
            // differs from the entry title, and the tests expect the stored title to be the
            // entry's.
            xml.append("<entry><yt:videoId>").append(video).append("</yt:videoId><title>Title ").append(video)
                    .append("</title><published>2026-12-0").append(video.length()).append("T10:00:00+00:00</published>")
                    .append("<media:group><media:title>Media ").append(video).append("</media:title>")
                    .append("<media:thumbnail url=\"http://img/").append(video).append(".jpg\"/>")
                    .append("<media:description>About ").append(video).append("</media:description></media:group></entry>");
        }
        Files.write(feed, xml.append("</feed>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void openScreenAndFetch() {
        controller = Robolectric.buildActivity(YouTubeActivity.class).setup();
        activity = controller.get();
        // Assertions on the store or the list are made only after this runs the screen's started
        // services.
        AppMain.runStartedServices(activity);
    }

    private Cursor items() {
        // The projection order fixes the column indexes the tests read, and sorting by video_id
        // puts "a" before "bb".
        return app.getContentResolver().query(YouTubeContract.Items.CONTENT_URI,
                new String[]{"video_id", "title", "description", "pubdate", "thumb", "last_update"},
                null, null, "video_id");
    }

    private String channelLastUpdate() {
        Cursor cursor = app.getContentResolver().query(YouTubeContract.Channels.CONTENT_URI,
                new String[]{"last_update"}, null, null, null);
        // The store is expected to hold exactly one channel row.
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getCount());
        String lastUpdate = cursor.getString(0);
        cursor.close();
        return lastUpdate;
    }

    @Test
    public void listsTheFeedsEntriesAfterTheFetch() throws IOException {
        writeFeed("a", "bb");
        openScreenAndFetch();
        assertEquals(Arrays.asList("Title a", "Title bb"), AppMain.rows(activity));
    }

    @Test
    public void serviceStoresEntriesDropsOldOnesAndReportsAFailedDownload() throws IOException {
        writeFeed("a", "bb");
        openScreenAndFetch();
        Cursor cursor = items();
        assertEquals(2, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("a", cursor.getString(0));
        assertEquals("Title a", cursor.getString(1));
        assertEquals("About a", cursor.getString(2));
        // Stored as the feed's text, not reformatted.
        assertEquals("2026-12-01T10:00:00+00:00", cursor.getString(3));
        assertEquals("http://img/a.jpg", cursor.getString(4));
        assertNotNull(DateHelper.parse(cursor.getString(5)));
        cursor.close();

        // After a refetch of a feed holding only "bb", the entry missing from it must be gone from
        // the store.
        writeFeed("bb");
        shadowOf(activity).clickMenuItem(R.id.refresh);
        AppMain.runStartedServices(activity);
        cursor = items();
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("bb", cursor.getString(0));
        cursor.close();

        // With the file gone the fetch fails; the count still rises by one and the list keeps the
        // last good entry.
        Files.delete(feed);
        int processed = AppMain.processedCount();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        AppMain.runStartedServices(activity);
        assertEquals(processed + 1, AppMain.processedCount());
        assertEquals(Arrays.asList("Title bb"), AppMain.rows(activity));
    }

    @Test
    public void feedBroadcastsDriveTheIndicatorAndStampTheChannel() throws IOException {
        writeFeed("a");
        controller = Robolectric.buildActivity(YouTubeActivity.class).setup();
        activity = controller.get();
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        // Before any service has run, the channel's stamp is still empty.
        assertEquals("", channelLastUpdate());

        // The URL extra matches this screen's own feed, so the screen should treat the broadcast
        // as its own.
        app.sendBroadcast(new Intent(YouTubeService.ACTION_FEED_STARTING).putExtra("URL", activity.getFeedUrl()));
        // Broadcasts reach the receiver through the main looper, so the test idles until the
        // refresh item's action view is expanded.
        AppMain.idleUntil(refresh::isActionViewExpanded);

        // Finishing the fetch should collapse the indicator and leave a parseable stamp.
        AppMain.runStartedServices(activity);
        assertFalse(refresh.isActionViewExpanded());
        assertNotNull(DateHelper.parse(channelLastUpdate()));
    }

    @Test
    public void refreshItemFetchesAgainWhileTheChannelIsFresh() throws IOException {
        writeFeed("a");
        openScreenAndFetch();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // Even with a stamp seconds old, an explicit refresh still starts a service.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void resumeFetchesOnlyWhenTheChannelIsOverFiveMinutesOld() throws IOException {
        writeFeed("a");
        openScreenAndFetch();
        controller.pause();
        // Pausing the screen stops its service.
        assertNotNull(shadowOf(app).getNextStoppedService());
        controller.resume();
        // Resuming right after a fetch finds the stamp fresh and starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        controller.pause();
        ContentValues values = new ContentValues();
        // Backdates the stamp by 6 * 60 * 1000 = 360000 ms, in the default time zone, past the
        // five-minute limit.
        values.put("last_update", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 6 * 60 * 1000)));
        app.getContentResolver().update(YouTubeContract.Channels.CONTENT_URI, values, null, null);
        controller.resume();
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void resumingTheFirstScreenAfterASecondOneKeepsItsOwnFeed() throws IOException {
        writeFeed("a");
        openScreenAndFetch();
        controller.pause();
        // The second screen fetches and pauses; clearing the record drops whatever both screens
        // started.
        Robolectric.buildActivity(OtherFeedActivity.class).setup().pause();
        shadowOf(app).clearStartedServices();
        controller.resume();
        // The first screen's own stamp is fresh, so resuming it must start nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
