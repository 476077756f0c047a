package model;

import com.greedygame.core.network.model.responses.Ad;

import java.util.concurrent.atomic.AtomicBoolean;

import mediation.MediatedAdsListener;
import units.ActiveAd;

/** An ad handed to its unit, with the state of its showing. */
public final class AdHolder {
    public final Ad ad;
    public final long timestamp = System.currentTimeMillis();
    public final AtomicBoolean locked;
    public boolean isValid;
    public boolean impressionFired;
    /** Hears the ad's click, impression, open and close. */
    public MediatedAdsListener listener;

    public AdHolder(ActiveAd activeAd) {
        this.ad = activeAd.ad;
        this.isValid = activeAd.isValid;
        this.locked = new AtomicBoolean(activeAd.isLocked);
        this.impressionFired = activeAd.isImpressed;
    }
}
