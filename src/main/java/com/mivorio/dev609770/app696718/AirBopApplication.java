package com.mivorio.dev609770.app696718;

import android.app.Application;

/**
 * Base application class; declares no members of its own.
 */
public class AirBopApplication extends Application {
}
