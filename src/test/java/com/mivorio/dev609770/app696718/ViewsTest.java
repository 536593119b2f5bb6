/*
 * Exercises three custom views under Robolectric, giving each one attributes built with
 * Robolectric.buildAttributeSet the way layout inflation would. AspectRatioImageView is measured
 * around drawables of known intrinsic size under exact, unspecified and at-most specs.
 * TintableImageView's color filter is checked after attribute tinting, a state list and a state
 * change. SlidingPanel's private duration is read by reflection.
 */
package com.mivorio.dev609770.app696718;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The custom views, each given its attributes as a layout would.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own created, started and
     * resumed activity as the views' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A bare ShapeDrawable with only its intrinsic size set, so the aspect-ratio view has a known
     * width-to-height ratio to work from.
     */
    private static ShapeDrawable drawable(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    /**
     * The drawable is set before measure so the measure pass already sees its intrinsic ratio.
     */
    private AspectRatioImageView measured(AttributeSet attrs, ShapeDrawable drawable, int widthSpec, int heightSpec) {
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        view.setImageDrawable(drawable);
        view.measure(widthSpec, heightSpec);
        return view;
    }

    /**
     * Flags use the layout syntax, so "width|height" locks both axes.
     */
    private static AttributeSet locked(String flags) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.ariv_lockedDimensions, flags).build();
    }

    @Test
    public void aspectRatioImageViewKeepsTheDrawablesRatioOnTheLockedAxis() {
        // An unspecified spec leaves the unlocked axis free to follow the ratio.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Width fixed at 300 with a 150x100 drawable: 300 * 100 / 150 = 200 expected height.
        AspectRatioImageView width = measured(locked("width"), drawable(150, 100),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), unspecified);
        assertEquals(200, width.getMeasuredHeight());

        // Height fixed at 100 with a 200x100 drawable: 100 * 200 / 100 = 200 expected width.
        AspectRatioImageView height = measured(locked("height"), drawable(200, 100),
                unspecified, MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        assertEquals(200, height.getMeasuredWidth());

        // With both axes locked and both specs at most 400, the 2:1 drawable is expected to fill
        // the full 400 width and take half of it, 200, as height.
        int atMost400 = MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST);
        AspectRatioImageView both = measured(locked("width|height"), drawable(200, 100), atMost400, atMost400);
        assertEquals(400, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewIsCappedByARatioOfItsReferenceAncestor() {
        // Locks both axes as above but names an ancestor by id and asks for half of its width.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ariv_lockedDimensions, "width|height")
                .addAttribute(R.attr.ariv_referenceAncestor, "@id/recycler")
                .addAttribute(R.attr.ariv_widthRatio, "0.5")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        view.setImageDrawable(drawable(200, 100));
        // The ancestor carries the id the attribute names and a fixed 1000x1000 size through its
        // layout params.
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.recycler);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(1000, 1000));
        ancestor.addView(view);
        int atMost600 = MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST);
        // The 600 at-most spec alone would allow a 600-wide view; the expected 500 is 0.5 of the
        // ancestor's 1000, and 250 keeps the drawable's 2:1 ratio.
        view.measure(atMost600, atMost600);
        assertEquals(500, view.getMeasuredWidth());
        assertEquals(250, view.getMeasuredHeight());
    }

    @Test
    public void tintableImageViewTintsFromItsAttributeAndFollowsAStatefulList() {
        // An opaque green given as an attribute string should become an SRC_IN filter of
        // Color.GREEN.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tiv_tint, "#ff00ff00").build();
        TintableImageView view = new TintableImageView(activity, attrs);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), view.getColorFilter());

        // ColorStateList takes the first matching state set, so the disabled entry must come
        // before the empty catch-all; in the other order a disabled view would also get red.
        ColorStateList list = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{Color.BLUE, Color.RED});
        // A list with an explicit mode replaces the attribute tint; the enabled view takes the
        // catch-all red.
        view.setTint(list, PorterDuff.Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), view.getColorFilter());
        // Disabling alone must refresh the filter to blue, without another setTint call.
        view.setEnabled(false);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY), view.getColorFilter());
    }

    /**
     * Reads the private field by name, so renaming it makes this throw NoSuchFieldException.
     */
    private static int duration(SlidingPanel panel) throws Exception {
        Field field = SlidingPanel.class.getDeclaredField("duration");
        field.setAccessible(true);
        return field.getInt(panel);
    }

    @Test
    public void slidingPanelReadsItsDurationOrTakes300() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.sp_duration, "450").build();
        assertEquals(450, duration(new SlidingPanel(activity, attrs)));
        // An attribute set with nothing in it should leave the default of 300.
        assertEquals(300, duration(new SlidingPanel(activity, Robolectric.buildAttributeSet().build())));
    }
}
