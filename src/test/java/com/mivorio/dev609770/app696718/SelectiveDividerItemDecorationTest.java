/*
 * Checks SelectiveDividerItemDecoration on three 50 px rows, in both orientations. layOut swaps in
 * a divider of known size through reflection and lays the list out at exactly 600 by 600 px. It
 * then asks the decoration for each row's offsets and draws it once on a bitmap canvas. Each test
 * compares those offsets, and the divider's last bounds, with rectangles computed by hand.
 */
package com.mivorio.dev609770.app696718;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SelectiveDividerItemDecorationTest {

    /**
     * Three rows; only the middle one is selectable.
     */
    static final class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        static final class Holder extends RecyclerView.ViewHolder implements SelectiveDividerItemDecoration.Selectable {
            boolean selectable;

            Holder(View view) {
                super(view);
            }

            @Override
            public boolean isSelectable() {
                return selectable;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Set on every bind, so a recycled holder never keeps a value from an earlier
            // position.
            holder.selectable = position == 1;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Lays out the rows with the decoration, its divider 4 px wide and 2 px high, and returns the
     * offsets of each row followed by the divider's drawn bounds.
     */
    private Rect[] layOut(int orientation) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectiveDividerItemDecoration decoration = new SelectiveDividerItemDecoration(activity, null, orientation);
        ShapeDrawable divider = new ShapeDrawable();
        divider.setIntrinsicWidth(4);
        divider.setIntrinsicHeight(2);
        // The private divider field is overwritten so that the sizes below are known. If that
        // field is renamed, this test fails with NoSuchFieldException.
        Field field = SelectiveDividerItemDecoration.class.getDeclaredField("divider");
        field.setAccessible(true);
        field.set(decoration, divider);

        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        recycler.setAdapter(new Adapter());
        recycler.addItemDecoration(decoration);
        // EXACTLY specs fix the list at 600 by 600 px, so the 50 px rows and the 600 px cross size
        // are known when computing the expected rectangles.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 600, 600);

        Rect[] result = new Rect[4];
        for (int i = 0; i < 3; i++) {
            result[i] = new Rect();
            decoration.getItemOffsets(result[i], recycler.getChildAt(i), recycler, new RecyclerView.State());
        }
        decoration.onDraw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)), recycler, new RecyclerView.State());
        // getBounds returns the bounds last set on the divider while onDraw ran.
        result[3] = divider.getBounds();
        return result;
    }

    @Test
    public void verticalDividerOnlyBeforeTheSelectableRow() throws Exception {
        Rect[] rects = layOut(LinearLayoutManager.VERTICAL);
        // material_padding is 16 px here: the first content row gets 16 + 16 + 2.
        assertEquals(new Rect(0, 0, 0, 0), rects[0]);
        assertEquals(new Rect(0, 34, 0, 0), rects[1]);
        // Row 2, which follows the selectable row, gets only the 16 px padding as its bottom
        // offset and no divider space.
        assertEquals(new Rect(0, 0, 0, 16), rects[2]);
        // Row 0 ends at 50 px and row 1 is pushed down by 34, so the divider's bounds start at 84,
        // are 2 px high and span all 600 px of width.
        assertEquals(new Rect(0, 50 + 34, 600, 50 + 34 + 2), rects[3]);
    }

    @Test
    public void horizontalDividerIsAsWideAsTheReservedOffset() throws Exception {
        Rect[] rects = layOut(LinearLayoutManager.HORIZONTAL);
        assertEquals(new Rect(0, 0, 0, 0), rects[0]);
        // The same sum along x uses the divider's width: 16 + 16 + 4 = 36 px to the left of row 1.
        assertEquals(new Rect(36, 0, 0, 0), rects[1]);
        assertEquals(new Rect(0, 0, 16, 0), rects[2]);
        // Row 1 starts at 50 + 36 = 86, and the divider runs from there 4 px wide over the full
        // 600 px height.
        assertEquals(new Rect(50 + 36, 0, 50 + 36 + 4, 600), rects[3]);
    }
}
