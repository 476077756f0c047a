// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.network.model.responses;

public final class TemplateMeta {
    public String version;
    public String url;
    /** Where the prepared template is kept. */
    public String filePath;

    public String getVersion() {
        return version;
    }
}
