// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.mediation;

/** Who fills an ad: the ad server itself, a partner SDK, a brand, or none of these. */
public enum FillType {
    S2S, SDK, BRAND, NONE
}
