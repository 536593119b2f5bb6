/*
 * Base screen for one YouTube feed, with subclasses supplying the feed URL, the adapter and the
 * clear and stop hooks. onCreate sets up the RecyclerView, registers a receiver for feed-start
 * broadcasts, calls refreshFeed and then starts loader 1, which queries the channel's items into
 * the adapter. refreshFeed finds or creates the channel row and decides whether a refresh is due.
 * When one is due it registers the response receiver and starts YouTubeService. When the service
 * broadcasts completion for this URL, the receiver stops the refresh indicator and stamps the
 * row's last_update. onPause drops both receivers and stops the service, and onResume registers
 * again and rechecks.
 */
package com.mivorio.dev609770.app696718;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase extends MivorioActivity implements
        LoaderManager.LoaderCallbacks
{
    /**
     * Handles feed broadcasts. The FEED_STARTING action shows the indicator whatever URL it
     * carries. Any other action is acted on only when its URL equals this screen's feedUrl, and
     * then the STARTING extra chooses between showing the indicator and finishing the refresh.
     */
    public class YouTubeResponseReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            String url = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            if (intent.getAction().equals("com.mivorio.dev609770.app696718.intent.action.FEED_STARTING"))
            {
                startRefreshing();
            }
            else if (url != null && url.equals(feedUrl))
            {
                if (starting)
                {
                    startRefreshing();
                }
                else
                {
                    stopRefreshing();
                    // Unregistering sets responseReceiver back to null, which is the condition
                    // refreshFeed checks before it will start another refresh.
                    unregisterResponseReceiver();
                    // Stamping the current time means another refreshFeed(false) within five
                    // minutes finds the row fresh and skips the service.
                    String lastUpdate = DateHelper.formatNow();
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", lastUpdate);
                    Uri channelUri = YouTubeContract.Channels.CONTENT_URI;
                    resolver.update(channelUri, values, "_id=?", new String[] {
                        "" + channelId
                    });
                }
            }
        }
    }

    /**
     * Shows the refresh indicator only for start broadcasts whose URL matches this screen's feed.
     */
    public class YouTubeStartReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            String url = intent.getStringExtra("URL");
            if (url != null && url.equals(feedUrl))
                startRefreshing();
        }
    }

    /**
     * A value of -1 means not yet resolved; onCreate sets it to this class's position in the
     * activity_000_classes array.
     */
    int classIndex;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected CursorRecyclerAdapter adapter;
    private YouTubeResponseReceiver responseReceiver;
    private YouTubeStartReceiver startReceiver;
    private MenuItem refreshItem;
    /**
     * Records a startRefreshing call made before the menu existed, so onCreateOptionsMenu can show
     * the indicator later.
     */
    private boolean refreshPending;
    /**
     * Holds -1 until refreshFeed reads the channel row's id from the URI returned by the insert.
     */
    private long channelId;
    private int retryCount;
    private int errorCount;
    private int loadCount;
    private int pendingCount;
    /**
     * This screen's own feed. The receivers compare against it.
     */
    private String feedUrl;

    protected abstract String getFeedUrl();

    protected abstract CursorRecyclerAdapter createAdapter();

    protected abstract void onFeedStopped();

    protected abstract void clearItems();

    public YouTubeActivityBase()
    {
        classIndex = -1;
        channelId = -1L;
        retryCount = 0;
        errorCount = 0;
        loadCount = 0;
        pendingCount = 0;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        Loader loader;
        Uri uri;
        String projection[] = {
            "_id", "title", "video_id", "description", "pubdate", "thumb"
        };
        String where = "channel_id = ?";
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev609770.app696718.YouTubeRefreshDates", MODE_PRIVATE);
        String lastUpdate;
        // The stored value, keyed by the channel id as a string, is only read here. When it is
        // present, items are limited to those whose last_update is at or after it; otherwise all
        // of the channel's items are loaded.
        if (prefs != null)
            lastUpdate = prefs.getString("" + channelId, null);
        else
            lastUpdate = null;
        if (lastUpdate != null)
        {
            String whereSince = "channel_id = ?" + " AND last_update >= ?";
            String sinceArgs[] = {
                "" + channelId, lastUpdate
            };
            uri = YouTubeContract.Items.CONTENT_URI;
            loader = new CursorLoader(this, uri, projection, whereSince, sinceArgs, null);
        }
        else
        {
            String channelArgs[] = {
                Long.toString(channelId)
            };
            uri = YouTubeContract.Items.CONTENT_URI;
            loader = new CursorLoader(this, uri, projection, where, channelArgs, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        Cursor cursor = (Cursor)data;
        // Only loader 1 feeds the adapter; results from any other id are ignored.
        switch (loader.getId())
        {
            case 1:
                adapter.changeCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Detaching the cursor stops the adapter from reading data that the loader is about to
        // release.
        adapter.changeCursor(null);
    }

    /**
     * The null check makes a second call a no-op; unregistering a receiver that is not registered
     * would throw IllegalArgumentException.
     */
    protected final void unregisterResponseReceiver()
    {
        if (responseReceiver != null)
        {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cached first, because both receivers and refreshFeed compare against this value.
        feedUrl = getFeedUrl();
        if (classIndex == -1)
        {
            String array[] = getResources().getStringArray(R.array.activity_000_classes);
            String name = getClass().getName();
            String prefix = getPackageName() + ".";
            classIndex = -1;
            // An entry matches when the package name, a dot and the entry equal this class's full
            // name; with package p, the entry "Foo" matches p.Foo. If nothing matches, classIndex
            // stays -1.
            for (int i = 0; i < array.length; i++)
            {
                if (!name.equals(prefix + array[i]))
                    continue;
                classIndex = i;
                break;
            }

        }
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        if (adapter != null)
            recyclerView.setAdapter(adapter);
        // refreshFeed must run before initLoader so that channelId is set. Without a feed URL,
        // both the refresh and the loader are skipped.
        registerStartReceiver();
        refreshFeed(false);
        if (feedUrl != null && !feedUrl.equals(""))
            getSupportLoaderManager().initLoader(1, null, this);
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.showContentAd(this, adLayout);
    }

    private void registerStartReceiver()
    {
        // The null check prevents double registration, since onCreate and onResume both call this
        // method and only onPause clears the field.
        if (startReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev609770.app696718.intent.action.FEED_STARTING");
            filter.addCategory("android.intent.category.DEFAULT");
            startReceiver = new YouTubeStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }

    public final void refreshFeed(boolean force)
    {
        // A non-null response receiver means a refresh is already running, so repeated resumes or
        // refresh taps do not start a second one.
        if (responseReceiver == null)
        {
            if (feedUrl == null || feedUrl.equals(""))
                return;
            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("title", feedUrl);
            values.put("link", feedUrl);
            Uri channelUri = YouTubeContract.Channels.CONTENT_URI;
            // The returned URI is queried for the row, and its trailing numeric segment becomes
            // channelId.
            Uri uri = resolver.insert(channelUri, values);
            String now = DateHelper.formatNow();
            boolean needRefresh = false;
            String lastUpdate = null;
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                channelId = ContentUris.parseId(uri);
                if (force)
                    needRefresh = true;
                else
                if ((lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("last_update"))) == null || lastUpdate.equals(""))
                {
                    needRefresh = true;
                }
                else
                {
                    Date lastUpdateDt = DateHelper.parse(lastUpdate);
                    if (lastUpdateDt != null)
                    {
                        // refresh when the last update is more than 5 minutes old
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastUpdateDt);
                        cal.add(Calendar.MINUTE, 5);
                        Date expireDt = cal.getTime();
                        Date nowDt = DateHelper.parse(now);
                        // If the last update was at 10:00, the row expires at 10:05. At 10:07
                        // compareTo is negative and a refresh is due; at 10:03 it is positive and
                        // none is. If either parse fails, -1 forces a refresh.
                        if (((expireDt == null || nowDt == null) ? -1 : expireDt.compareTo(nowDt)) < 0)
                            needRefresh = true;
                    }
                    else
                    {
                        needRefresh = true;
                    }
                }
                cursor.close();
            }
            if (needRefresh)
            {
                // A refresh that is not forced clears the list first, while a refresh from the
                // menu keeps the current items visible.
                if (!force)
                    clearItems();
                IntentFilter filter = new IntentFilter("com.mivorio.dev609770.app696718.intent.action.FEED_PROCESSED");
                filter.addCategory("android.intent.category.DEFAULT");
                // Registered before the service starts, so the completion broadcast cannot arrive
                // before anything is listening.
                responseReceiver = new YouTubeResponseReceiver();
                registerReceiver(responseReceiver, filter);
                // Blanking last_update marks the row stale, so if the service is stopped in
                // onPause the next refreshFeed starts over.
                ContentValues clearValues = new ContentValues();
                clearValues.put("last_update", "");
                resolver.update(channelUri, clearValues, "_id=?", new String[] {
                    "" + channelId
                });
                Intent workerIntent = new Intent(this, YouTubeService.class);
                workerIntent.putExtra("URL", feedUrl);
                workerIntent.putExtra("CHANNEL_ID", channelId);
                workerIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
                startService(workerIntent);
            } else
            {
                unregisterResponseReceiver();
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.youtube, menu);
        // Kept so that startRefreshing and stopRefreshing can expand or collapse its action view.
        refreshItem = menu.findItem(R.id.refresh);
        if (refreshPending)
            startRefreshing();
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
        case R.id.refresh:
            // The menu action forces a refresh whatever the age of last_update.
            refreshFeed(true);
            result = true;
            break;

        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void onResume()
    {
        super.onResume();
        registerStartReceiver();
        // On the first resume after onCreate, registering the start receiver is a no-op, and
        // refreshFeed returns at once if a refresh is already in flight.
        refreshFeed(false);
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    protected void onPause()
    {
        super.onPause();
        if (startReceiver != null)
        {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();
        stopRefreshing();
        // Stopping the service leaves last_update blank, so the next resume refreshes the feed
        // again.
        stopService(new Intent(this, YouTubeService.class));
    }

    protected final void startRefreshing()
    {
        // The expanded action view serves as the progress indicator; if the menu is not built yet,
        // the request is kept in refreshPending.
        if (refreshItem != null)
        {
            MenuItemCompat.expandActionView(refreshItem);
            refreshPending = false;
        } else
        {
            refreshPending = true;
        }
    }

    protected final void stopRefreshing()
    {
        if (refreshItem != null)
            MenuItemCompat.collapseActionView(refreshItem);
        // onFeedStopped runs even when no menu item exists, and any pending indicator request is
        // dropped.
        onFeedStopped();
        refreshPending = false;
    }

}
