package com.mivorio.dev609770.app696718;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a Cursor. The cursor belongs to whoever hands it in (a
 * loader), so this adapter never closes it.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Binds the holder to the row the cursor stands on.
     */
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindViewHolder(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /**
     * Shows the rows of a new cursor, or none for null.
     */
    public void changeCursor(Cursor newCursor) {
        if (newCursor != cursor) {
            cursor = newCursor;
            notifyDataSetChanged();
        }
    }
}
