package mystique;

import android.content.Context;

import app.garlalin.AssetManager;
import app.garlalin.TemplateManagerBridge;
import template.TemplateListener;

/** Prepares v2 templates: it holds the template being prepared and who hears the outcome. */
public final class MystiqueV2 {
    public static final AssetManager.AssetType ASSET_FETCH_TYPE = AssetManager.AssetType.TEMPLATE;
    public Context context;
    public TemplateManagerBridge assetInterface;
    public String templateUrl;
    public TemplateListener templateListener;

    public static final class Holder {
        public static final MystiqueV2 INSTANCE = new MystiqueV2();
    }
}
