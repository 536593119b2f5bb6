package com.mivorio.dev609770.app696718;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the ad area
 * empty.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void showContentAd(Activity activity, LinearLayout adLayout) {
    }
}
