// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lifecycle.DestroyListener;

public final class GreedyGameAds {
    public static final Companion k = new Companion();
    private final AppConfig appConfig;

    public GreedyGameAds(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public AppConfig a() {
        return appConfig;
    }

    public static final class Companion {
        /** The SDK made ready for the app, or null before that. */
        public GreedyGameAds INSTANCE;
        private final List<DestroyListener> destroyListeners = new CopyOnWriteArrayList<>();

        public void addDestroyListener(DestroyListener listener) {
            destroyListeners.add(listener);
        }

        /** Tears the SDK's state down: every registered listener hears it once. */
        public void destroy() {
            for (DestroyListener listener : destroyListeners) {
                listener.onDestroy();
            }
            destroyListeners.clear();
        }
    }
}
