package com.mivorio.dev609770.app696718;

/**
 * Created when the application starts, before AppInitializer runs.
 */
public final class StartupSingleton {

    static final class Holder {
        static final StartupSingleton INSTANCE = new StartupSingleton();
    }

    private StartupSingleton() {
    }
}
