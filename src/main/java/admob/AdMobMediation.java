/*
 * Holds a native ad load named "Admob" with its AdMob settings. start is inherited unchanged.
 */
package admob;

import admobconfig.AdMobSettings;
import mediation.MediationBase;

/** Loads an AdMob native ad. */
public final class AdMobMediation extends MediationBase {
    public final AdMobSettings settings;

    public AdMobMediation(Builder builder, AdMobSettings settings) {
        super(builder, "Admob");
        this.settings = settings;
    }
}
