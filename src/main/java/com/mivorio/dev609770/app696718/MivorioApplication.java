/*
 * Sets up process-wide state when the application starts. attachBaseContext installs MultiDex
 * before any other work. onCreate turns off leak watching and keeps the resources and application
 * context in static fields. It then initializes, in order, StartupSingleton's holder,
 * AppInitializer.init and PostInitSingleton's holder.
 */
package com.mivorio.dev609770.app696718;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.squareup.leakcanary.RefWatcher;

public class MivorioApplication extends AirBopApplication {

    /**
     * Assigned in onCreate, so both static fields are null until it runs.
     */
    private static Context appContext;
    private static Resources resources;

    private RefWatcher watcher;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        watcher = RefWatcher.DISABLED;
        resources = getResources();
        appContext = getApplicationContext();

        // Force Initialization of the Singletons
        StartupSingleton sm;
        // The first read loads the Holder class and so creates INSTANCE, which happens before
        // AppInitializer.init is called.
        sm = StartupSingleton.Holder.INSTANCE;
        sm = StartupSingleton.Holder.INSTANCE;
        sm = StartupSingleton.Holder.INSTANCE;
        sm = StartupSingleton.Holder.INSTANCE;

        AppInitializer.init(this);

        // Force Initialization of the Singletons
        PostInitSingleton ssm;
        ssm = PostInitSingleton.Holder.INSTANCE;
        ssm = PostInitSingleton.Holder.INSTANCE;
    }
}
