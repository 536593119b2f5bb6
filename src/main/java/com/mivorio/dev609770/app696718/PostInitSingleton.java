package com.mivorio.dev609770.app696718;

/**
 * Created when the application starts, after AppInitializer has run.
 */
public final class PostInitSingleton {

    static final class Holder {
        static final PostInitSingleton INSTANCE = new PostInitSingleton();
    }

    private PostInitSingleton() {
    }
}
