// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core;

import android.content.Context;

import app.garlalin.AssetManager;
import com.greedygame.core.models.PartnerSettings;
import source.AssetSource;

public final class AppConfig {
    /** The folder that ads and their assets are cached in. */
    public static String basePath;
    public final Context ctx;
    public final AssetSource assetSource = new AssetSource();
    public final PartnerSettings settings = new PartnerSettings();
    private final AssetManager assetManager = new AssetManager();

    public AppConfig(Context ctx) {
        this.ctx = ctx;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }
}
