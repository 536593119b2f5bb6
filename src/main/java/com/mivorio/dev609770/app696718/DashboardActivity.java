package com.mivorio.dev609770.app696718;

/**
 * Base of the dashboard screens; declares no members of its own.
 */
public abstract class DashboardActivity extends MivorioActivity {
}
