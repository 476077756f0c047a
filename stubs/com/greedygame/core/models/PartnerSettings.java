// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.models;

/** Which partner networks are enabled for monetization. */
public final class PartnerSettings {
    public boolean admobEnabled;
    public boolean mopubEnabled;
    public boolean facebookEnabled;
}
