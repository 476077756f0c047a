// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.mystique2.models;

/** The network an ad's template is drawn for. */
public enum MediationType {
    S2S, ADMOB, FACEBOOK, MOPUB
}
