package callbacks;

import units.ActiveAd;

/** Hears what the bid responses give: a prepared ad for a unit, or why a load failed. */
public interface AdListener {
    void onAdReceived(ActiveAd activeAd, String unitId);

    void onError(String reason);
}
