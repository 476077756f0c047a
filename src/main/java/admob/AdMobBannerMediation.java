/*
 * Holds a banner ad load under the SDK name "Admob" with its AdMob settings. start is inherited
 * unchanged.
 */
package admob;

import admobconfig.AdMobSettings;
import mediation.MediationBase;

/** Loads an AdMob banner ad. */
public final class AdMobBannerMediation extends MediationBase {
    public final AdMobSettings settings;

    public AdMobBannerMediation(Builder builder, AdMobSettings settings) {
        super(builder, "Admob");
        this.settings = settings;
    }
}
