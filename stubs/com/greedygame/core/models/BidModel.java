// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.models;

/** The body of a bid request. */
public final class BidModel {
    public final String unitId;

    public BidModel(String unitId) {
        this.unitId = unitId;
    }
}
