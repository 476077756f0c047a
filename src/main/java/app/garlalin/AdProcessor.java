/*
 * Runs one ad through partner mediation, native asset caching and template preparation, and
 * reports the outcome through two result callbacks. startMediation builds or reuses the ad's
 * MediationBase, with this object as a listener. onAssetReady then fetches the native image URLs,
 * and when the fetch reports back, whatever its status, processNativeAd prepares the template
 * through a TemplateManagerBridge shared per session id. Success reaches onMediationReady, which
 * dispatches an ad-available signal and calls successListener; the error callbacks and a missing
 * placement id go through reportFailure. The ad and both listener fields must be set before
 * startMediation, because they are read without null checks.
 */
package app.garlalin;

import android.content.Context;

import fetch.FetchConfig;

import com.greedygame.core.AppConfig;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.models.NativeMediatedAsset;
import com.greedygame.core.models.PartnerSettings;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.Partner;
import com.greedygame.core.network.model.responses.TemplateMeta;
import com.greedygame.core.signals.AdAvailableSignal;
import com.greedygame.core.signals.AdInvalidSignal;
import com.greedygame.mystique2.models.MediationType;

import dispatch.AdAvailableDispatcher;
import dispatch.AdInvalidDispatcher;

import errors.MediationException;
import template.TemplateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mopub.MopubMediation;

import common.VoidResult;

import admob.AdMobBannerMediation;
import admob.AdMobInterstitialMediation;
import admob.AdMobMediation;
import admobconfig.AdMobSettings;
import assets.AssetRequest;
import assets.AssetResult;
import assets.AssetStatus;
import callback.ResultCallback;
import collections.CollectionUtils;
import fan.FanMediation;
import iterables.IterableUtils;
import mediation.MediatedAdsListener;
import listener.MediationListener;
import mediation.MediationBase;
import mediation.MediationTypeResolver;
import mystique.MystiqueV2;
import mystique.TemplateAssetsCallback;
import source.AssetSource;
import templatemanager.TemplateDownloadCallback;
import templatemanager.TemplateManager;
import util.HashUtils;
import logging.Logger;

public final class AdProcessor implements TemplateListener, MediationListener {
    public AssetManager assetManager;
    public final Context context;
    public final AppConfig appConfig;
    public MediatedAdsListener mediationListener;
    /**
     * The ad being processed. Every callback reads its session and campaign ids, so it must be set
     * before startMediation runs.
     */
    public Ad ad;
    public final UnitConfig unitConfig;
    /**
     * Passed unchanged to the bridge builder in processNativeAd and may still be null there.
     */
    public String campaignBasePath;
    /**
     * Receives the ad once per onMediationReady call; it is never null-checked.
     */
    public ResultCallback<? super Ad, VoidResult> successListener;
    /**
     * Receives the failure reason exactly as given, including an empty string, while the
     * dispatched signal gets a substitute text.
     */
    public ResultCallback<? super String, VoidResult> failureListener;
    /**
     * Process-wide registry where startMediation records each started mediation under the ad's
     * session id.
     */
    public final MediationRegistry mediationRegistry;
    /**
     * Taken from appConfig.settings once, at construction.
     */
    public final PartnerSettings partnerSettings;

    /**
     * Copies the builder's fields and throws NullPointerException when appConfig, assetSource,
     * assetManager, listener or unitConfig is null. The context is not checked, and assetSource is
     * checked but not stored.
     */
    public AdProcessor(Builder builder) {

        mediationRegistry = MediationRegistry.instance;

        this.context = builder.context;
        if (builder.appConfig == null)
            throw new NullPointerException();
        this.appConfig = builder.appConfig;
        this.partnerSettings = builder.appConfig.settings;
        if (builder.assetSource == null)
            throw new NullPointerException();
        if (builder.assetManager == null)
            throw new NullPointerException();
        this.assetManager = builder.assetManager;
        if (builder.listener == null)
            throw new NullPointerException();
        this.mediationListener = builder.listener;
        if (builder.unitConfig == null)
            throw new NullPointerException();
        this.unitConfig = builder.unitConfig;
    }

    @Override
    public void onMediationReady() {
        Ad ad = this.ad;
        Logger.log("AdProcessor", new StringBuilder("Ad processed: ").append(ad.sessionId).toString());

        // Send the ad available signal
        String campaignId = ad.campaignId == null ? "null_campaign_id" : ad.campaignId;
        String sessionId = ad.sessionId == null ? "null_session_id" : ad.sessionId;

        // The literal 0L and 13 arguments match those passed to AdInvalidSignal in reportFailure.
        AdAvailableSignal signal = new AdAvailableSignal(0L, sessionId, null, null, campaignId, 13, null);
        new AdAvailableDispatcher(signal).dispatch();

        // Send success callback
        successListener.onResult(ad);
    }

    @Override
    public void onMediationError(String errorCodes) {
        // Mediation errors share the failure path with template errors, so both produce an
        // AdInvalidSignal and a failureListener call.
        reportFailure(errorCodes);
    }

    @Override
    public void onTemplateError(String error) {
        // The bridge's FAILED branch passes an empty string here, which reportFailure turns into
        // "Campaign Unavailable" for the signal only.
        reportFailure(error);
    }

    @Override
    public void onAssetReady(NativeMediatedAsset nativeMediatedAsset) {
        // The mediated native asset starts the image download, and the download callback starts
        // template preparation.
        downloadAssets(nativeMediatedAsset);
    }

    /**
     * Checks the partner's placement id, then joins an existing MediationBase for this ad or
     * creates one for the partner, starts it and records it by session id. For example, if
     * ad.partner is null, placementId is null and the ad fails at once, without touching either
     * mediation map.
     */
    public final void startMediation() {
        Ad ad = this.ad;
        Partner partner = ad.partner;
        String placementId = partner != null ? partner.placementId : null;
        if (placementId == null || placementId.length() == 0) {
            reportFailure("Placment id is either empty or null");
        } else {
            MediationBase.Builder builder = new MediationBase.Builder(this.context);
            builder.ad = this.ad;
            Partner partner2 = this.ad.partner;
            // The placement check above passed, so the partner is non-null and this assignment
            // always happens.
            if (partner2 != null)
                builder.partner = partner2;
            AppConfig appConfig = this.appConfig;
            builder.appConfig = appConfig;
            builder.settings = appConfig.settings;
            // Uses the static AppConfig.basePath, not a field of the appConfig instance.
            builder.basePath = AppConfig.basePath;
            builder.assetManager = this.assetManager;
            builder.listener = this;
            builder.mediatedListener = this.mediationListener;
            UnitConfig unitConfig = this.unitConfig;
            builder.unitConfig = unitConfig;

            if (builder.partner == null || builder.listener == null || builder.mediatedListener == null) {
                Logger.log("MedBase", "[ERROR] Need all the objects to create the MediationBase");
                throw new MediationException(null, 1);
            }

            // A static map keyed by MediationBase.idOf(ad) and shared by all processors, so a
            // second processor for the same ad joins the existing mediation as another listener.
            HashMap<Integer, MediationBase> mediations = MediationBase.mediations;
            MediationBase mediationBase = mediations.get(MediationBase.idOf(builder.ad));
            if (mediationBase != null) {
                StringBuilder sb = new StringBuilder("MediationBase already created for ").append(builder.ad.sessionId);
                Logger.log("MedBase", sb.toString());
                MediationListener mediationListener = builder.listener;
                // Replaces the listener list with a copy that has this listener added, instead of
                // changing it in place, so code still iterating over the old list sees no change.
                CopyOnWriteArrayList<MediationListener> listeners = new CopyOnWriteArrayList<>(mediationBase.listeners);
                listeners.add(mediationListener);
                mediationBase.listeners = listeners;
            } else {
                // The partner name chooses the implementation, and the three AdMob variants share
                // the AdMobSettings singleton. An unrecognised name leaves mediationBase null, so
                // nothing is stored, started or registered.
                String partnerName = builder.partner.name;
                if ("admob".equals(partnerName)) {
                    mediationBase = new AdMobMediation(builder, AdMobSettings.Holder.INSTANCE);
                } else if ("mopub".equals(partnerName)) {
                    mediationBase = new MopubMediation(builder);
                } else if ("fan".equals(partnerName)) {
                    mediationBase = new FanMediation(builder);
                } else if ("admob_banner".equals(partnerName)) {
                    mediationBase = new AdMobBannerMediation(builder, AdMobSettings.Holder.INSTANCE);
                } else if ("admob_interstitial".equals(partnerName)) {
                    mediationBase = new AdMobInterstitialMediation(builder, AdMobSettings.Holder.INSTANCE);
                } else {
                    mediationBase = null;
                }

                // Logged even when no implementation matched.
                int idOf = MediationBase.idOf(builder.ad);
                StringBuilder createdLog = new StringBuilder("MediationBase newly created: ");
                createdLog.append(builder.ad.sessionId);
                createdLog.append(' ').append(idOf);
                Logger.log("MedBase", createdLog.toString());

                if (mediationBase != null)
                    mediations.put(idOf, mediationBase);
            }

            // Runs for a reused mediation as well as a new one.
            if (mediationBase != null)
                mediationBase.start();
            if (mediationBase != null) {
                String sessionId = this.ad.sessionId;
                // putIfAbsent keeps the first mediation recorded for a session; a null session id
                // is stored under the key "".
                mediationRegistry.mediationBases.putIfAbsent(sessionId == null ? "" : sessionId, mediationBase);
            }
        }
    }

    /**
     * Collects the non-empty icon, image and cover URLs in that order and fetches them into
     * AppConfig.basePath with IMMEDIATE priority. For example, icon "a", image null and cover ""
     * give the list ["a"].
     */
    public final void downloadAssets(final NativeMediatedAsset nativeMediatedAsset) {
        StringBuilder sb = new StringBuilder("Downloading native assets for ");
        sb.append(this.ad.sessionId);
        Logger.log("AdProcessor", sb.toString());

        ArrayList<String> urls = new ArrayList<>();
        String iconUrl = nativeMediatedAsset.iconUrl;
        if (iconUrl != null && iconUrl.length() != 0) {
            urls.add(iconUrl);
        }
        String imageUrl = nativeMediatedAsset.imageUrl;
        if (imageUrl != null && imageUrl.length() != 0) {
            urls.add(imageUrl);
        }
        String coverUrl = nativeMediatedAsset.coverUrl;
        if (coverUrl != null && coverUrl.length() != 0) {
            urls.add(coverUrl);
        }

        AssetRequest fetchConfig = new AssetRequest(urls, AppConfig.basePath, FetchConfig.FetchPriority.IMMEDIATE);
        AssetManager assetManager = this.assetManager;
        // Logs the cache outcome, then calls processNativeAd for every status, so a failed image
        // cache does not stop template preparation.
        AssetManager.AssetCallback assetCallback = new AssetManager.AssetCallback() {
            @Override
            public void onAssetResult(AssetResult result) {
                String message;
                if (result.status == AssetStatus.SUCCESS) {
                    StringBuilder successLog = new StringBuilder("Asset cache success ");
                    successLog.append(AdProcessor.this.ad.sessionId);
                    message = successLog.toString();
                } else {
                    StringBuilder failureLog = new StringBuilder("Asset cache failed: ");
                    failureLog.append(result.error);
                    failureLog.append(' ').append(AdProcessor.this.ad.sessionId);
                    message = failureLog.toString();
                }
                Logger.log("AdProcessor", message);
                processNativeAd(nativeMediatedAsset);
            }
        };
        assetManager.fetch(fetchConfig, assetCallback, AssetManager.AssetType.GENERAL);
    }

    /**
     * Logs the reason, dispatches an AdInvalidSignal and then calls failureListener. The reason
     * must not be null, since length() is called on it first.
     */
    public final void reportFailure(String reason) {
        // An empty reason becomes "Campaign Unavailable" in the signal only; the log and
        // failureListener get the original text.
        String signalReason = reason.length() == 0 ? "Campaign Unavailable" : reason;
        StringBuilder sb = new StringBuilder("[ERROR] ");
        sb.append(this.ad.sessionId);
        sb.append(" Ad processing error: ");
        sb.append(reason);
        Logger.log("AdProcessor", sb.toString());
        Ad ad = this.ad;
        String campaignId = ad.campaignId;
        // Null ids become "null" here, unlike the "null_campaign_id" and "null_session_id"
        // placeholders in onMediationReady.
        if (campaignId == null) {
            campaignId = "null";
        }
        String sessionId = ad.sessionId;
        if (sessionId == null) {
            sessionId = "null";
        }
        AdInvalidSignal adInvalidSignal = new AdInvalidSignal(0L, sessionId, null, null, campaignId, signalReason, 13, null);
        new AdInvalidDispatcher(adInvalidSignal, null).dispatch();
        this.failureListener.onResult(reason);
    }

    /**
     * Processes the native ad for a {@link NativeMediatedAsset}. This method creates or reuses a {@link TemplateManagerBridge}
     * and prepares its template.
     */
    private void processNativeAd(NativeMediatedAsset asset) {
        StringBuilder builder = new StringBuilder().append("Processing Native Ads hashcode: ").append(asset.hashCode()).append(' ');
        builder.append(ad.sessionId);
        Logger.log("AdProcessor", builder.toString());

        // Registers this processor as the template listener, so the bridge's outcome comes back
        // through onMediationReady or onTemplateError.
        TemplateManagerBridge.Builder bridgeBuilder = new TemplateManagerBridge.Builder(context);
        bridgeBuilder.assetManager = assetManager;
        bridgeBuilder.ad = ad;
        bridgeBuilder.partner = ad.partner;
        bridgeBuilder.asset = asset;
        bridgeBuilder.templateListener = this;
        bridgeBuilder.campaignBasePath = campaignBasePath;

        // A missing partner or asset throws MediationException here instead of going through
        // reportFailure.
        if (bridgeBuilder.context == null || bridgeBuilder.asset == null || bridgeBuilder.ad == null
                || bridgeBuilder.templateListener == null || bridgeBuilder.partner == null) {
            Logger.log("TMBridg", "Need all the objects to construct the object");
            throw new MediationException(null, 1);
        }

        // A static map keyed by the session id's hashCode, or 0 when the session id is null, so
        // processors for the same session share one bridge.
        Map<Integer, TemplateManagerBridge> bridges = TemplateManagerBridge.bridges;
        String sessionId = bridgeBuilder.ad.sessionId;
        TemplateManagerBridge bridge = bridges.get(sessionId != null ? sessionId.hashCode() : 0);
        if (bridge != null) {
            Logger.log("TMBridg", new StringBuilder("TemplateManagerBridge already created for ")
                    .append(bridgeBuilder.ad.sessionId).toString());
            // Joins the existing bridge's listener list; if the bridge has no list under its key,
            // this processor is not added and gets no bridge notification.
            List<TemplateListener> listeners = bridge.listeners.get(bridge.bridgeKey.hashCode());
            if (listeners != null) {
                listeners.add(bridgeBuilder.templateListener);
            }
        } else {
            Logger.log("TMBridg", new StringBuilder("TemplateManagerBridge newly created for ")
                    .append(bridgeBuilder.ad.sessionId).toString());
            bridge = new TemplateManagerBridge(bridgeBuilder);
            String key = bridgeBuilder.ad.sessionId;
            bridges.put(key != null ? key.hashCode() : 0, bridge);
        }

        Logger.log("TMBridg", new StringBuilder("Preparing Template ").append(bridge.ad.sessionId)
                .append(" with state ").append(bridge.state).toString());
        // Only NOT_STARTED, PREPARED and FAILED act here. PROCESSING does nothing.
        if (bridge.state == TemplateManagerBridge.State.PREPARED) {
            // Template already prepared: notify and release the waiting listeners
            List<TemplateListener> listeners = bridge.listeners.get(bridge.bridgeKey.hashCode());
            if (listeners != null) {
                for (TemplateListener listener : listeners) {
                    listener.onMediationReady();
                }
            }
            listeners = bridge.listeners.get(bridge.bridgeKey.hashCode());
            if (listeners != null) {
                listeners.clear();
            }
            // Removing the bridge means a later call for the same session builds a new bridge and
            // prepares the template again.
            TemplateManagerBridge.bridges.remove(bridge.bridgeKey.hashCode());
        } else if (bridge.state == TemplateManagerBridge.State.FAILED) {
            // Template preparation already failed: report it and release the waiting listeners
            List<TemplateListener> listeners = bridge.listeners.get(bridge.bridgeKey.hashCode());
            if (listeners != null) {
                for (TemplateListener listener : listeners) {
                    listener.onTemplateError("");
                }
            }
            listeners = bridge.listeners.get(bridge.bridgeKey.hashCode());
            if (listeners != null) {
                listeners.clear();
            }
            TemplateManagerBridge.bridges.remove(bridge.bridgeKey.hashCode());
        } else if (bridge.state == TemplateManagerBridge.State.NOT_STARTED) {
            // The state becomes PROCESSING before any asynchronous work, so a later call for the
            // same session that finds this bridge does nothing.
            bridge.state = TemplateManagerBridge.State.PROCESSING;
            TemplateMeta templateMeta = bridge.ad.templateMeta;
            // "v2" uses the MystiqueV2 singleton and "v1" uses TemplateManager; any other value
            // falls through to the invalid-version block. A null version throws
            // NullPointerException.
            String version = templateMeta.getVersion();
            if (version.equals("v2")) {
                Logger.log("TMBridg", new StringBuilder("Preparing V2 template for ").append(bridge.ad.sessionId).toString());
                MediationType mediationType = MediationTypeResolver.resolve(bridge.partner);
                Context bridgeContext = bridge.context;
                TemplateManagerBridge.TemplateCallback templateCallback = bridge.new TemplateCallback();
                String templateUrl = bridge.ad.templateMeta.url;
                // A process-wide singleton; its fields are set and then read back under its own
                // monitor.
                MystiqueV2 mystique = MystiqueV2.Holder.INSTANCE;
                // Initialise Mystique v2 with this template
                synchronized (mystique) {
                    mystique.context = bridgeContext;
                    mystique.assetInterface = bridge;
                    mystique.templateUrl = templateUrl;
                    mystique.templateListener = templateCallback;
                    Logger.log("MystqV2", new StringBuilder("Initialised Mystiquev2 for ").append(mystique.templateUrl).toString());
                }
                // Download the template assets, or fall back to the default templates
                synchronized (mystique) {
                    String url = mystique.templateUrl;
                    Logger.log("MystqV2", "Preparing template assets for " + url);
                    // With an empty template URL, the callback's onMediationReady is called right
                    // away, with no download.
                    if (url.length() == 0) {
                        Logger.log("MystqV2", "Url is empty. Will use default templates");
                        TemplateListener listener = mystique.templateListener;
                        if (listener != null) {
                            listener.onMediationReady();
                        }
                    } else {
                        mystique.assetInterface.fetchAssets(CollectionUtils.listOf(url), MystiqueV2.ASSET_FETCH_TYPE,
                                new TemplateAssetsCallback(mystique, url));
                    }
                    // Returns so the invalid-version block below runs only for versions other than
                    // v1 and v2.
                    return;
                }
            } else if (version.equals("v1")) {
                Logger.log("TMBridg", new StringBuilder("Preparing V1 template for ").append(bridge.ad.sessionId).toString());
                // The file name hashes the template URL together with the session id, so the same
                // template gets one file per session. For example, basePath "/c" and hash "h" give
                // "/c/h.png".
                String filePath = bridge.basePath + File.separator + HashUtils.hash(templateMeta.url + bridge.ad.sessionId) + ".png";
                templateMeta.filePath = filePath;
                TemplateManager.Builder managerBuilder = new TemplateManager.Builder(bridge.context);
                managerBuilder.assetInterface = bridge;
                managerBuilder.templateBridge = bridge;
                // A single-entry map from the local file path to the remote template URL.
                HashMap<String, String> unitPaths = new HashMap<>(CollectionUtils.mapCapacity(1));
                unitPaths.put(filePath, templateMeta.url);
                managerBuilder.unitPaths = unitPaths;
                managerBuilder.nativeAdAsset = bridge.nativeAdAsset;
                managerBuilder.templateListener = bridge.new TemplateCallback();
                TemplateManager templateManager;
                // assetInterface was just set to the bridge, so this branch always builds the
                // manager.
                if (managerBuilder.assetInterface != null) {
                    templateManager = new TemplateManager(managerBuilder, null);
                } else {
                    Logger.log("TemMngr", "[ERROR] Need all the objects to create the Object");
                    templateManager = null;
                }
                Logger.log("TemMngr", "Downloading template json");
                HashMap<String, String> unitPathMap = templateManager.unitPathMap;
                Collection<String> paths = unitPathMap.values();
                List<String> pathList = IterableUtils.toList(paths);
                // TemplateDownloadCallback receives the same URL list that is fetched.
                templateManager.assetInterface.fetchAssets(pathList, TemplateManager.ASSET_FETCH_TYPE,
                        new TemplateDownloadCallback(templateManager, pathList));
                return;
            }
            // Unsupported template version
            List<TemplateListener> listeners = bridge.listeners.get(bridge.bridgeKey.hashCode());
            if (listeners != null) {
                for (TemplateListener listener : listeners) {
                    Logger.log("TMBridg", new StringBuilder("Template prep failed ").append(bridge.ad.sessionId).toString());
                    listener.onTemplateError("Template version received is invalid");
                }
            }
        }
    }

    /**
     * Collects the constructor's inputs. The context is fixed when the builder is created; the
     * other fields are assigned directly and null-checked by the AdProcessor constructor.
     */
    public static final class Builder {
        public AppConfig appConfig;
        public AssetSource assetSource;
        public AssetManager assetManager;
        public UnitConfig unitConfig;
        public MediatedAdsListener listener;
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
