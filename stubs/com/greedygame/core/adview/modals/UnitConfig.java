// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.adview.modals;

public final class UnitConfig {
    public final String unitId;
    public final Stats d = new Stats();

    public UnitConfig(String unitId) {
        this.unitId = unitId;
    }

    public static final class Stats {
        /** How long the last ad load took, in ms. */
        public long c;
    }
}
