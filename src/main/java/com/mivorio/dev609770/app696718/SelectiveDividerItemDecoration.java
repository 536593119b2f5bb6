/*
 * Adds spacing around the items of a RecyclerView and paints a divider at the leading edge of
 * every item after position 0 whose ViewHolder counts as selectable. getItemOffsets reserves the
 * space and onDraw paints the divider for each attached child. Both use isSelectable and the same
 * position rule, so space and divider go to the same items. The theme's list divider drawable, the
 * orientation and the padding are fixed in the constructor and shared by both passes.
 */
package com.mivorio.dev609770.app696718;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int offset;
    private int padding;
    private boolean hasHeader;
    private int orientation;
    private boolean defaultSelectable;

    public SelectiveDividerItemDecoration(Context context, AttributeSet attrs, int orientation) {
        // The divider is the current theme's listDivider drawable; the TypedArray is recycled as
        // soon as it has been read.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        // Only LinearLayoutManager's two orientation constants are accepted; any other value
        // throws before the remaining fields are set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
        // With hasHeader true, position 0 is treated as a header, so position 1 is the first
        // content item.
        hasHeader = true;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        // The outer offset and the per-divider padding both start as the material_padding
        // dimension in pixels.
        offset = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int pos = recyclerView.getChildLayoutPosition(view);

        int firstOffset = 0;
        int lastOffset = 0;
        // Because of the else-if, an item that is both the first content item and the last adapter
        // position gets only the start offset: with a header and an item count of 2, position 1
        // gets offset at its start and nothing at its end.
        if (pos == (hasHeader ? 1 : 0)) {
            firstOffset = offset;
        } else if (pos == recyclerView.getAdapter().getItemCount() - 1) {
            lastOffset = offset;
        }

        // A selectable item after position 0 also gets padding plus the divider thickness at its
        // leading edge. With 16px padding and a 1px divider, a selectable position 1 gets a top
        // inset of 16 + 16 + 1 = 33.
        if (pos > 0 && isSelectable(view, recyclerView)) {
            firstOffset += padding;
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, firstOffset + divider.getIntrinsicHeight(), 0, lastOffset);
            } else {
                outRect.set(firstOffset + divider.getIntrinsicWidth(), 0, lastOffset, 0);
            }
        } else {
            // Non-selectable items and position 0 keep only the first or last offsets, so no room
            // is made for a divider.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, firstOffset, 0, lastOffset);
            } else {
                outRect.set(firstOffset, 0, lastOffset, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Vertical dividers span the RecyclerView's width between its left and right padding and
        // are as tall as the drawable's intrinsic height.
        if (orientation == LinearLayoutManager.VERTICAL) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            final int height = divider.getIntrinsicHeight();

            // As in getItemOffsets, the item at position 0 never gets a divider drawn above it.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildLayoutPosition(child) > 0 && isSelectable(child, parent)) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Adding 0.5 before truncating rounds a non-negative translation to the
                    // nearest pixel, so the divider follows a child that is being animated.
                    final int t = (int) (child.getTranslationY() + 0.5f);
                    // The divider starts at the child's top edge less its top margin, shifted by
                    // the translation, and extends height pixels downward.
                    final int top = child.getTop() - params.topMargin + t;

                    divider.setBounds(left, top, right, top + height);
                    divider.draw(c);
                }
            }
        } else {
            // The horizontal case mirrors the vertical one: the divider fills the height between
            // top and bottom padding and is placed at the child's left edge.
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            final int width = divider.getIntrinsicWidth();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildLayoutPosition(child) > 0 && isSelectable(child, parent)) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int t = (int) (child.getTranslationX() + 0.5f);
                    final int left = child.getLeft() - params.leftMargin + t;

                    divider.setBounds(left, top, left + width, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    /**
     * Checks whether a child is selectable based on the ViewHolder
     *
     * @param view   View to check
     * @param parent Parent of the View
     * @return Whether the View should be separated from its previous View
     */
    private boolean isSelectable(View view, RecyclerView parent) {
        // the item is separatable if the adapter defines it so
        boolean result = defaultSelectable;
        // When a holder implements Selectable its answer wins; any other holder falls back to
        // defaultSelectable.
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof Selectable) {
            result = ((Selectable) holder).isSelectable();
        }
        return result;
    }

    /**
     * Implemented by ViewHolders to choose, item by item, whether a divider is placed before them.
     */
    public interface Selectable {

        public boolean isSelectable();
    }
}
