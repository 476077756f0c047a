package uii;

import android.content.Context;
import android.content.Intent;

import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.modals.UnitConfig;

import mediation.MediatedAdsListener;
import model.AdHolder;
import tracking.UiiScope;

/** Opens the uii: the ad shown over the screen, full screen for an interstitial. */
public final class UiiHelper {
    public static final UiiHelper instance = new UiiHelper();
    /** The ad the uii shows, and who hears it open and close. */
    AdHolder holder;
    MediatedAdsListener listener;

    public void showUii(AdHolder holder, UnitConfig unitConfig, boolean isInterstitial, UiiScope scope, MediatedAdsListener listener) {
        this.holder = holder;
        this.listener = listener;
        Context context = GreedyGameAds.k.INSTANCE.a().ctx;
        context.startActivity(new Intent(context, UiiActivity.class)
                .putExtra(UiiActivity.EXTRA_INTERSTITIAL, isInterstitial)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
