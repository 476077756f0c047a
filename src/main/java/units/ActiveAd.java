/*
 * Bundles a prepared ad with its state flags; only fillMode and extras can change after
 * construction.
 */
package units;

import com.greedygame.core.network.model.responses.Ad;

import java.util.Map;

import modes.FillMode;

/** A prepared ad, ready to be handed to its unit. */
public final class ActiveAd {
    public final Ad ad;
    public final boolean isValid;
    public final boolean isLocked;
    public final boolean isImpressed;
    public final boolean isPrepared;
    public FillMode fillMode;
    public Map<String, String> extras;

    /**
     * fillMode comes before isPrepared in the parameter list, unlike the field order; extras is
     * not set here and stays null until it is assigned.
     */
    public ActiveAd(Ad ad, boolean isValid, boolean isLocked, boolean isImpressed, FillMode fillMode, boolean isPrepared) {
        this.ad = ad;
        this.isValid = isValid;
        this.isLocked = isLocked;
        this.isImpressed = isImpressed;
        this.fillMode = fillMode;
        this.isPrepared = isPrepared;
    }
}
