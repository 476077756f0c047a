/*
 * Holds an interstitial ad load under the SDK name "Admob" with the AdMob settings it was given.
 * start is inherited unchanged.
 */
package admob;

import admobconfig.AdMobSettings;
import mediation.MediationBase;

/** Loads an AdMob interstitial ad. */
public final class AdMobInterstitialMediation extends MediationBase {
    public final AdMobSettings settings;

    public AdMobInterstitialMediation(Builder builder, AdMobSettings settings) {
        super(builder, "Admob");
        this.settings = settings;
    }
}
