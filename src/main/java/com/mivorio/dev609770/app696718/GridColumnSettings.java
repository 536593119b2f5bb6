package com.mivorio.dev609770.app696718;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

/**
 * Reads the grid column settings that ColumnGridLayoutManager works from.
 */
public final class GridColumnSettings {

    private static final String KEY_AUTO_COLUMNS = "auto_columns";

    private GridColumnSettings() {
    }

    /**
     * Whether the column count follows the width; the switch in R.xml.preferences.
     */
    public static boolean isAutoColumns(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTO_COLUMNS,
                context.getResources().getBoolean(R.bool.auto_columns_default));
    }

    /**
     * The row width, in pixels, at which the requested column count fits exactly.
     */
    public static int getReferenceWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.grid_reference_width);
    }
}
