/*
 * Fills in the hooks of YouTubeActivityBase. The feed URL comes from the feed_url string resource.
 * The adapter shows each cursor row's title in a plain TextView row. The two feed callbacks either
 * re-query the list or empty it.
 */
package com.mivorio.dev609770.app696718;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher screen: the videos of the channel whose feed the feed URL setting names.
 */
public class YouTubeActivity extends YouTubeActivityBase {

    @Override
    protected String getFeedUrl() {
        return getString(R.string.feed_url);
    }

    @Override
    protected CursorRecyclerAdapter createAdapter() {
        return new ItemAdapter();
    }

    @Override
    protected void onFeedStopped() {
        // restartLoader, unlike initLoader, discards loader 1's old result and queries again, with
        // this activity as its callbacks.
        getSupportLoaderManager().restartLoader(1, null, this);
    }

    @Override
    protected void clearItems() {
        // Null only detaches the current cursor and shows no rows; CursorRecyclerAdapter never
        // closes it, so it stays with the loader that supplied it.
        adapter.changeCursor(null);
    }

    /**
     * Shows each item's title.
     */
    static final class ItemAdapter extends CursorRecyclerAdapter<ItemAdapter.Holder> {

        ItemAdapter() {
            super(null);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Holder holder, Cursor cursor) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor's projection has
            // no title column.
            holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        }

        static final class Holder extends RecyclerView.ViewHolder {
            final TextView title;

            Holder(TextView title) {
                super(title);
                this.title = title;
            }
        }
    }
}
