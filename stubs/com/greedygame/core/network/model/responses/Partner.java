// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.network.model.responses;

import com.greedygame.core.mediation.FillType;

public final class Partner {
    public String name;
    public String placementId;
    public FillType fillType;
}
