/*
 * Finishes template preparation for a TemplateManager. When the asset fetch reports back, a
 * failure goes straight to the manager's listener. Otherwise each cached template is copied from
 * its cache file to the local path it is mapped to, and the listener hears onMediationReady only
 * after every copy has succeeded.
 */
package templatemanager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import app.garlalin.AssetManager;
import assets.AssetResult;
import assets.AssetStatus;

/** Once the v1 templates are cached, copies each to its unit's local path and ends the preparation. */
public final class TemplateDownloadCallback implements AssetManager.AssetCallback {
    private final TemplateManager templateManager;
    private final List<String> urls;

    public TemplateDownloadCallback(TemplateManager templateManager, List<String> urls) {
        this.templateManager = templateManager;
        this.urls = urls;
    }

    @Override
    public void onAssetResult(AssetResult result) {
        // A failed fetch is passed on with the result's own error text, and nothing is copied.
        if (result.status != AssetStatus.SUCCESS) {
            templateManager.templateListener.onTemplateError(result.error);
            return;
        }
        try {
            for (Map.Entry<String, String> unitPath : templateManager.unitPathMap.entrySet()) {
                Files.copy(AssetManager.cacheFile(templateManager.templateBridge.basePath, unitPath.getValue()).toPath(),
                        Paths.get(unitPath.getKey()), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // The first failed copy ends the loop, and files already copied stay in place.
            templateManager.templateListener.onTemplateError("Template copy failed for " + urls + ": " + e);
            return;
        }
        templateManager.templateListener.onMediationReady();
    }
}
