// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.models;

import java.util.Map;

public final class NativeMediatedAsset {
    public String iconUrl;
    public String imageUrl;
    public String coverUrl;
    /** Texts of the ad, such as its title. */
    public Map<String, String> assetInfo;

    /** True when the asset has its texts and an image to show. */
    public boolean isValid() {
        return assetInfo != null && (notEmpty(iconUrl) || notEmpty(imageUrl));
    }

    private static boolean notEmpty(String url) {
        return url != null && !url.isEmpty();
    }
}
