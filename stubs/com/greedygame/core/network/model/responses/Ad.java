// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.network.model.responses;

import com.greedygame.core.models.NativeMediatedAsset;
import com.greedygame.core.signals.UiiClickSignal;

import java.util.Map;

import dispatch.AdClickDispatcher;

public class Ad {
    public String campaignId;
    public String sessionId;
    /** The publisher id. */
    public String b;
    public Partner partner;
    public NativeMediatedAsset nativeMediatedAsset;
    public Map<String, String> assetInfo;
    public Map<String, String> extras;
    public TemplateMeta templateMeta;
    private boolean trueClick;

    /** Readies a click: whether it counts as a true click. */
    public void a(boolean isTrueClick, long requestTime) {
        trueClick = isTrueClick;
    }

    /** Fires the readied click to the ad server. */
    public void b() {
        new AdClickDispatcher(new UiiClickSignal("click", campaignId != null ? campaignId : "null", b != null ? b : "null", trueClick)).send();
    }
}
