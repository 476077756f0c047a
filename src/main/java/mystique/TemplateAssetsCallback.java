/*
 * Turns AssetManager's result for a v2 template into a TemplateListener call: success becomes
 * onMediationReady, and failure becomes onTemplateError with the result's error text. The listener
 * is copied from the MystiqueV2 at construction, so a templateListener set afterwards does not
 * change who is told.
 */
package mystique;

import app.garlalin.AssetManager;
import assets.AssetResult;
import assets.AssetStatus;
import logging.Logger;
import template.TemplateListener;

/** Ends a v2 template's preparation once its assets are cached. */
public final class TemplateAssetsCallback implements AssetManager.AssetCallback {
    private final TemplateListener listener;
    private final String url;

    public TemplateAssetsCallback(MystiqueV2 mystique, String url) {
        this.listener = mystique.templateListener;
        this.url = url;
    }

    @Override
    public void onAssetResult(AssetResult result) {
        Logger.log("MystqV2", "Template assets for " + url + ": " + result.status);
        if (result.status == AssetStatus.SUCCESS) {
            listener.onMediationReady();
        } else {
            listener.onTemplateError(result.error);
        }
    }
}
