/*
 * A GridLayoutManager that can choose its column count from the RecyclerView's width. It holds the
 * attached view weakly and mirrors every setSpanCount call in its own field, which serves as the
 * requested count for recomputation. On attach it recomputes at once. If the view's width is still
 * zero, a one-shot global layout listener repeats the work after layout. The count changes only
 * when GridColumnSettings reports automatic columns for the view's context.
 */
package com.mivorio.dev609770.app696718;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Empty before attach and cleared on detach, so computeSpanCount leaves the count unchanged
     * while detached.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);
    /**
     * Holds the last count passed to setSpanCount, including computed ones, so a recomputation
     * starts from the most recent result.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<RecyclerView>(view);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<RecyclerView>(null);
    }

    protected final int computeSpanCount(int requestedSpanCount) {
        int spanCount = requestedSpanCount;
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView != null) {
            int parentWidth = recyclerView.getWidth();
            if (parentWidth == 0) {
                // Not laid out yet: recompute once the layout pass has happened
                ViewTreeObserver vto = recyclerView.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                if (GridColumnSettings.isAutoColumns(context)) {
                    int rowWidth = parentWidth;
                    int columnWidth = GridColumnSettings.getReferenceWidth(context);
                    // For example, a width of 1000, a reference of 600 and a requested count of 2
                    // give an expected width of 300. Two columns differ by 200, three by 33 and
                    // four by 50. The loop stops at four and returns 3.
                    final int expectedColumnWidth = columnWidth / spanCount;
                    int closestSpanCount = spanCount;
                    int smallestColumnDiff = Integer.MAX_VALUE;
                    // Try up to 8 extra columns and keep the count whose column width is closest to the expected one
                    for (int i = 0; i < 9; i++) {
                        final int newNoOfColumns = spanCount + i;
                        int newColumnDiff = rowWidth / newNoOfColumns - expectedColumnWidth;
                        int newColumnDiffAbs = Math.abs(newColumnDiff);
                        // On equal differences the smaller count is kept. The first difference
                        // that grows ends the search.
                        if (newColumnDiffAbs < smallestColumnDiff) {
                            closestSpanCount = newNoOfColumns;
                            smallestColumnDiff = newColumnDiffAbs;
                        } else if (newColumnDiffAbs > smallestColumnDiff) {
                            break;
                        }
                    }
                    spanCount = closestSpanCount;
                }
            }
        }
        return spanCount;
    }

    // Listener
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself first so each registration recomputes only once. Below JELLY_BEAN the
            // older method name is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Applies the result to whatever layout manager the view has now, cast to
            // GridLayoutManager. The count is computed from this outer manager's field and its
            // weak reference.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
