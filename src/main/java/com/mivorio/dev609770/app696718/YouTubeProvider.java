/*
 * Serves the channels and items tables of one SQLite file through content URIs. A static
 * UriMatcher maps each URI to a code, and table() turns that code into a table name. Every
 * operation runs on the database that DatabaseHelper opens, and creates on first open. A query on
 * a URI ending in an id is narrowed to that row, and insert keeps one channel row per link. Update
 * and delete take only the table from the URI.
 */
package com.mivorio.dev609770.app696718;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the channels and their items in SQLite. A URI that ends in an id stands for that row.
 */
public class YouTubeProvider extends ContentProvider {

    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ITEMS = 3;
    private static final int ITEM_ID = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(YouTubeContract.AUTHORITY, YouTubeContract.Channels.TABLE, CHANNELS);
        // "#" matches one all-digit segment, so channels/12 is CHANNEL_ID, while channels/abc
        // matches nothing and makes table() throw.
        MATCHER.addURI(YouTubeContract.AUTHORITY, YouTubeContract.Channels.TABLE + "/#", CHANNEL_ID);
        MATCHER.addURI(YouTubeContract.AUTHORITY, YouTubeContract.Items.TABLE, ITEMS);
        MATCHER.addURI(YouTubeContract.AUTHORITY, YouTubeContract.Items.TABLE + "/#", ITEM_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file; the first getReadableDatabase or
        // getWritableDatabase call creates or opens it.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CHANNELS:
            case CHANNEL_ID:
                return YouTubeContract.Channels.TABLE;
            case ITEMS:
            case ITEM_ID:
                return YouTubeContract.Items.TABLE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        // For an id URI the caller's selection and arguments are replaced, not combined: items/5
        // queries "_id=?" with ["5"].
        if (match == CHANNEL_ID || match == ITEM_ID) {
            selection = "_id=?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * A channel whose link is already stored is not inserted again: its row's URI is returned, so
     * that its last_update stays.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        if (MATCHER.match(uri) == CHANNELS) {
            // Looks up an existing channel by its link before inserting. The finally block closes
            // the cursor whether or not a row was found.
            Cursor cursor = db.query(table, new String[]{"_id"}, "link=?",
                    new String[]{values.getAsString("link")}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(uri, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        long id = db.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be inserted, and that becomes a
        // null URI here.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The selection alone picks the rows, and a null selection updates every row of the table.
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // As with update, a null selection deletes every row of the table.
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1 of youtube.db; onCreate below runs only when the file does not exist yet.
            super(context, "youtube.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " link TEXT, last_update TEXT)");
            db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
                    + " title TEXT, video_id TEXT, description TEXT, pubdate TEXT, thumb TEXT,"
                    + " last_update TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
