/*
 * Declares an abstract DashboardActivity subtype that must handle adapter item clicks.
 */
package com.mivorio.dev609770.app696718;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener {
}
