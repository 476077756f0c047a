/*
 * Creates the ad SDK singleton when there is none for this app context, then loads one ad unit and
 * keeps a layout showing its latest ad. An observer on the controller's ad holder handles each new
 * holder: it clears the layout, adds an ImageView decoded from the cached asset, reports a partner
 * impression and hands the holder to the caller's listener. Load errors are only logged. adView
 * reads the cache under AppConfig.basePath, which the constructor sets whenever it rebuilds the
 * SDK.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.models.NativeMediatedAsset;

import java.io.File;

import ads.bidding.AdUnitController;
import app.garlalin.AssetManager;
import callbacks.AdFetchListener;
import helpers.SDKHelper;
import logging.Logger;
import model.AdHolder;
import play.PlayServices;

/**
 * Shows an ad unit's banner in a layout: readies the ad SDK for the app, loads the unit through
 * AdUnitController and shows each loaded ad's cached image. A tap on the ad goes to its listener.
 */
public class BannerAdLoader {
    public final AdUnitController controller;

    /** listener, if not null, hears each ad that is shown. */
    public BannerAdLoader(Activity activity, RelativeLayout layout, String unitId, AdFetchListener listener) {
        Context appContext = activity.getApplicationContext();
        GreedyGameAds sdk = GreedyGameAds.k.INSTANCE;
        // The SDK is rebuilt when it is missing or was built with another application context. The
        // storage paths and the Play services version are set before the new instance is created.
        if (sdk == null || sdk.a().ctx != appContext) {
            File storage = new File(appContext.getFilesDir(), "ads");
            SDKHelper.Holder.INSTANCE.storageBasePath = storage;
            AppConfig.basePath = storage.getAbsolutePath();
            try {
                PlayServices.versionCode = appContext.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException means Play services are not installed.
                PlayServices.versionCode = 0;
            }
            GreedyGameAds.k.INSTANCE = new GreedyGameAds(new AppConfig(appContext));
        }
        controller = new AdUnitController(new UnitConfig(unitId));
        controller.getAdHolder().observers.add(holder -> {
            layout.removeAllViews();
            // A null holder leaves the layout empty, because it was cleared just above.
            if (holder == null) {
                return;
            }
            ImageView adView = adView(activity, holder);
            adView.setOnClickListener(v -> {
                if (holder.listener != null) {
                    holder.listener.onClicked();
                }
            });
            layout.addView(adView);
            if (holder.listener != null) {
                // The impression is reported as soon as the view is added, not when the view
                // becomes visible.
                holder.listener.onPartnerImpression();
            }
            if (listener != null) {
                listener.onAdFetched(holder);
            }
        });
        controller.getErrorObservable().observers.add(error -> Logger.log("BannerAdLoader", "No ad for " + unitId + ": " + error));
        controller.loadAd();
    }

    /** The ad's image, or else its icon, from the asset cache. */
    public static ImageView adView(Context context, AdHolder holder) {
        NativeMediatedAsset asset = holder.ad.nativeMediatedAsset;
        // The icon is used when imageUrl is null or empty. The cache file is named by the URL's
        // hash, the same naming AssetManager uses when it writes the file. If the file is absent,
        // decodeFile returns null and the view stays blank.
        String url = asset.imageUrl != null && !asset.imageUrl.isEmpty() ? asset.imageUrl : asset.iconUrl;
        ImageView adView = new ImageView(context);
        adView.setImageBitmap(BitmapFactory.decodeFile(AssetManager.cacheFile(AppConfig.basePath, url).getPath()));
        return adView;
    }
}
