/*
 * Carries what AssetManager.fetch needs: the URLs to cache, the folder it checks and writes hashed
 * file names in, and a priority.
 */
package assets;

import java.util.List;

import fetch.FetchConfig;

/** URLs to cache in the folder basePath. */
public final class AssetRequest {
    public final List<String> urls;
    public final String basePath;
    public final FetchConfig.FetchPriority priority;

    public AssetRequest(List<String> urls, String basePath, FetchConfig.FetchPriority priority) {
        this.urls = urls;
        this.basePath = basePath;
        this.priority = priority;
    }
}
