// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.network.model.responses;

import java.util.List;

public final class BidResponse {
    public List<Ad> ads;
    public boolean manualFill;
}
