/*
 * Holds what one v1 template preparation needs. A Builder is filled field by field and handed to
 * the constructor, which takes its values as they are. TemplateDownloadCallback later reads
 * unitPathMap, templateBridge.basePath and templateListener from the built manager to copy the
 * cached templates and report the outcome.
 */
package templatemanager;

import android.content.Context;

import com.greedygame.core.models.NativeMediatedAsset;

import java.util.HashMap;

import app.garlalin.AssetManager;
import app.garlalin.TemplateManagerBridge;
import kotlin.jvm.internal.DefaultConstructorMarker;
import template.TemplateListener;

/** Prepares v1 templates: each remote template is downloaded and kept at its unit's local path. */
public final class TemplateManager {
    /**
     * The asset kind under which the templates are fetched from the AssetManager.
     */
    public static final AssetManager.AssetType ASSET_FETCH_TYPE = AssetManager.AssetType.TEMPLATE;
    /** Local file path to remote template URL. */
    public final HashMap<String, String> unitPathMap;
    public final TemplateManagerBridge assetInterface;
    public final TemplateManagerBridge templateBridge;
    public final NativeMediatedAsset nativeAdAsset;
    public final TemplateListener templateListener;

    public TemplateManager(Builder builder, DefaultConstructorMarker marker) {
        // The builder's map itself is kept, not a copy, so later changes made through the builder
        // show here too.
        this.unitPathMap = builder.unitPaths;
        this.assetInterface = builder.assetInterface;
        this.templateBridge = builder.templateBridge;
        this.nativeAdAsset = builder.nativeAdAsset;
        this.templateListener = builder.templateListener;
    }

    public static final class Builder {
        public final Context context;
        public TemplateManagerBridge assetInterface;
        public TemplateManagerBridge templateBridge;
        public HashMap<String, String> unitPaths;
        public NativeMediatedAsset nativeAdAsset;
        public TemplateListener templateListener;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
