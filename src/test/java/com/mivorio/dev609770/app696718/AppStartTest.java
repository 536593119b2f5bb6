/*
 * Checks under Robolectric that the application object is a MivorioApplication and that start-up
 * stored the settings' defaults. It also checks that the launcher screen, once set up, holds a
 * RecyclerView with id recycler.
 */
package com.mivorio.dev609770.app696718;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheApplicationAndOpensTheLauncherScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MivorioApplication);
        // AppInitializer.init has stored the settings' defaults.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("auto_columns"));

        // setup runs the activity through create, start and resume, so its content view is in
        // place before findViewById.
        YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.recycler) instanceof RecyclerView);
    }
}
