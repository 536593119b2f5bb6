/*
 * Opens the settings fragment through the options menu and reads the stored switch back through
 * GridColumnSettings. It then reads ColumnGridLayoutManager's span count in a RecyclerView of a
 * fixed width. AppMain.idleUntil pumps the main looper until a fragment transaction or a layout
 * pass has taken effect.
 */
package com.mivorio.dev609770.app696718;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen and the automatic grid columns that its switch turns on.
 */
@RunWith(RobolectricTestRunner.class)
public class GridColumnsTest {

    @Test
    public void settingsItemShowsTheSwitchThatTurnsAutoColumnsOff() {
        YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class).setup().get();
        assertTrue(GridColumnSettings.isAutoColumns(activity));

        shadowOf(activity).clickMenuItem(R.id.settings);
        // The replace transaction is committed asynchronously, so the looper is idled until the
        // fragment sits in android.R.id.content.
        AppMain.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
        MivorioPreferencesFragment fragment = (MivorioPreferencesFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView list = fragment.getListView();
        // The preference list has no child views until it is measured and laid out. The test
        // expects its first row to be the auto-columns switch, and clicking that row stores false.
        list.measure(800, 1200);
        list.layout(0, 0, 800, 1200);
        list.getChildAt(0).performClick();
        assertFalse(GridColumnSettings.isAutoColumns(activity));
    }

    private int spanCountAtWidth(int width) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(recycler, new FrameLayout.LayoutParams(width, 100));
        // Attached before layout: the width is 0 until the layout pass.
        activity.setContentView(frame);
        assertEquals(0, recycler.getWidth());
        AppMain.idleUntil(() -> recycler.getWidth() == width);
        return manager.getSpanCount();
    }

    @Test
    public void spanCountFollowsTheWidthOnceLaidOutUnlessTheSwitchIsOff() {
        assertEquals(4, spanCountAtWidth(1200));
        assertEquals(3, spanCountAtWidth(900));
        // commit writes synchronously, so the next manager reads the switch as off. This comes
        // after the two automatic cases because the preference stays set for the rest of this
        // test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("auto_columns", false).commit();
        assertEquals(3, spanCountAtWidth(1200));
    }
}
