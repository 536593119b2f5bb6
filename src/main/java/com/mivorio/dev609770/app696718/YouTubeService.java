/*
 * Downloads one feed per intent on the IntentService worker thread, reading the URL and channel id
 * from the intent's extras. onHandleIntent brackets the work with two broadcasts carrying the URL.
 * In between, store walks the XML with a namespace-aware pull parser and hands each complete entry
 * to storeItem, which updates or inserts the item through the content resolver. When
 * REMOVE_ITEMS_NOT_IN_FEED is set, removeItemsNotIn then deletes the channel's items whose video
 * ids the feed did not contain.
 */
package com.mivorio.dev609770.app696718;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a channel's YouTube Atom feed and stores its entries as the channel's items. Broadcasts
 * FEED_STARTING when it begins and FEED_PROCESSED when it ends, also after a failed download.
 */
public class YouTubeService extends IntentService {

    public static final String ACTION_FEED_STARTING = "com.mivorio.dev609770.app696718.intent.action.FEED_STARTING";
    public static final String ACTION_FEED_PROCESSED = "com.mivorio.dev609770.app696718.intent.action.FEED_PROCESSED";

    private static final String TAG = "YouTubeService";
    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String YT = "http://www.youtube.com/xml/schemas/2015";
    private static final String MEDIA = "http://search.yahoo.com/mrss/";

    public YouTubeService() {
        super("YouTubeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("URL");
        // A missing CHANNEL_ID extra yields -1, which is then used as the channel id as it stands.
        long channelId = intent.getLongExtra("CHANNEL_ID", -1L);
        broadcast(ACTION_FEED_STARTING, url);
        try {
            // A missing or malformed URL makes new URL throw MalformedURLException, which is an
            // IOException. It therefore ends in the catch below, and FEED_PROCESSED is still sent.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                InputStream in = connection.getInputStream();
                List<String> videoIds = store(in, channelId);
                // Removal runs only after the whole feed was stored. If parsing fails part way,
                // the items already stored stay and nothing is removed.
                if (intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false)) {
                    removeItemsNotIn(channelId, videoIds);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | XmlPullParserException e) {
            // Only download and parse failures are caught here; any other exception skips the
            // FEED_PROCESSED broadcast below.
            Log.w(TAG, "feed not processed: " + url, e);
        }
        broadcast(ACTION_FEED_PROCESSED, url);
    }

    private void broadcast(String action, String url) {
        Intent intent = new Intent(action);
        intent.putExtra("URL", url);
        sendBroadcast(intent);
    }

    /**
     * Stores each entry of the feed for the channel and returns the video ids read.
     */
    private List<String> store(InputStream in, long channelId) throws IOException, XmlPullParserException {
        List<String> videoIds = new ArrayList<String>();
        // Namespace-aware: an element is its namespace followed by its local name.
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        ContentValues entry = null;
        // entry is non-null only between an Atom entry's start tag and its end tag. Fields outside
        // an entry, such as the feed's own Atom title, are therefore ignored.
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            String name = parser.getNamespace() + parser.getName();
            if (type == XmlPullParser.START_TAG) {
                if ((ATOM + "entry").equals(name)) {
                    entry = new ContentValues();
                } else if (entry != null && (YT + "videoId").equals(name)) {
                    // nextText returns the element's text and leaves the parser on that element's
                    // end tag, which the next loop step passes over.
                    entry.put("video_id", parser.nextText());
                } else if (entry != null && (ATOM + "title").equals(name)) {
                    entry.put("title", parser.nextText());
                } else if (entry != null && (ATOM + "published").equals(name)) {
                    entry.put("pubdate", parser.nextText());
                } else if (entry != null && (MEDIA + "description").equals(name)) {
                    entry.put("description", parser.nextText());
                } else if (entry != null && (MEDIA + "thumbnail").equals(name) && !entry.containsKey("thumb")) {
                    entry.put("thumb", parser.getAttributeValue(null, "url"));
                }
            } else if (type == XmlPullParser.END_TAG && (ATOM + "entry").equals(name) && entry != null) {
                String videoId = entry.getAsString("video_id");
                // An entry with no video id is neither stored nor added to the returned ids.
                if (videoId != null) {
                    storeItem(channelId, videoId, entry);
                    videoIds.add(videoId);
                }
                entry = null;
            }
        }
        return videoIds;
    }

    /**
     * Updates the channel's item for the video when there is one, else inserts it.
     */
    private void storeItem(long channelId, String videoId, ContentValues values) {
        ContentResolver resolver = getContentResolver();
        // These puts change the caller's ContentValues, so the entry also carries channel_id and
        // last_update after this call.
        values.put("channel_id", channelId);
        values.put("last_update", DateHelper.formatNow());
        String where = "channel_id=? AND video_id=?";
        String[] args = {Long.toString(channelId), videoId};
        Cursor cursor = resolver.query(YouTubeContract.Items.CONTENT_URI, new String[]{"_id"}, where, args, null);
        // A null cursor from the resolver counts as no stored item, so the entry is inserted.
        boolean stored = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        // The where and args used for the lookup also choose the rows to update, so every item of
        // this channel with this video id gets the new values.
        if (stored) {
            resolver.update(YouTubeContract.Items.CONTENT_URI, values, where, args);
        } else {
            resolver.insert(YouTubeContract.Items.CONTENT_URI, values);
        }
    }

    private void removeItemsNotIn(long channelId, List<String> videoIds) {
        StringBuilder where = new StringBuilder("channel_id=?");
        // One slot per id plus one for the channel. For channel 7 with ids a and b, the clause
        // becomes "channel_id=? AND video_id NOT IN (?,?)" with args ["7", "a", "b"].
        String[] args = new String[videoIds.size() + 1];
        args[0] = Long.toString(channelId);
        // With no ids read, the clause stays "channel_id=?" and every item of the channel is
        // deleted.
        if (!videoIds.isEmpty()) {
            where.append(" AND video_id NOT IN (");
            for (int i = 0; i < videoIds.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args[i + 1] = videoIds.get(i);
            }
            where.append(')');
        }
        getContentResolver().delete(YouTubeContract.Items.CONTENT_URI, where.toString(), args);
    }
}
