/*
 * Turns a bid response into prepared ads for one ad unit and hands them to the registry that also
 * serves as the ad listener. onSuccess or onFailure closes the request by cancelling the timeout.
 * A non-empty ad list is queued, and prepareNextAd works through it one ad at a time, skipping ads
 * whose campaign id does not resolve inside the storage folder. Each chosen ad is routed by
 * partner fill type and name to an asset check or an SDK mediation start on a lazily built
 * AdProcessor, and the success and failure callbacks both call prepareNextAd again. Once the queue
 * runs dry the registry is told the unit failed, and onDestroy empties the queue so later calls
 * end that way at once.
 */
package ads.bidding;

import android.os.CountDownTimer;
import android.text.TextUtils;

import app.garlalin.AdProcessor;
import app.garlalin.MediationRegistry;

import callback.ResultCallback;
import callbacks.AdListener;

import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.mediation.FillType;
import com.greedygame.core.models.BidModel;
import com.greedygame.core.models.NativeMediatedAsset;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.BidResponse;
import com.greedygame.core.network.model.responses.Partner;

import common.VoidResult;
import errors.MediationException;
import helpers.SDKHelper;
import lifecycle.DestroyListener;
import logging.Logger;
import mediation.MediatedAdsListener;
import modes.FillMode;
import network.ResponseCallback;
import play.PlayServices;
import request.PendingRequest;
import request.Request;
import response.Response;
import types.AdType;
import units.ActiveAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;

/**
 * adListener must also be a MediationRegistry, because the failure and delivery paths cast it to
 * one.
 */
public final class BidResponseHandler implements ResponseCallback<BidModel, BidResponse>, DestroyListener {
    public final AppConfig appConfig;
    public final kotlin.Lazy<AdProcessor> adProcessor;
    public final AdListener adListener;
    /**
     * Latest successful response; only its manualFill flag is read, to choose each prepared ad's
     * fill mode, and onDestroy clears it.
     */
    public BidResponse bidResponse;
    /**
     * Ads still waiting to be tried, in response order; each entry is removed when polled, whether
     * it is then prepared or skipped.
     */
    public ArrayDeque<Ad> adQueue;
    public PendingRequest pendingRequest;
    /**
     * cancelTimer cancels it and sets it back to null; both response callbacks call cancelTimer.
     */
    public CountDownTimer timeoutTimer;
    public final String logTag;
    public final MediatedAdsListener mediatedAdsListener;
    public final UnitConfig unitConfig;

    public BidResponseHandler(AppConfig appConfig, UnitConfig unitConfig, AdListener adListener, MediatedAdsListener mediatedAdsListener) {
        this.appConfig = appConfig;
        this.unitConfig = unitConfig;
        this.adListener = adListener;
        this.mediatedAdsListener = mediatedAdsListener;
        // Registering here means onDestroy can run at any point after construction and empty the
        // queue.
        GreedyGameAds.k.addDestroyListener(this);
        this.logTag = "InitHandler " + unitConfig.unitId;
        this.adQueue = new ArrayDeque<>();
        // The processor is built on first use
        this.adProcessor = kotlin.LazyKt.lazy(() -> {
            AdProcessor.Builder builder = new AdProcessor.Builder(this.appConfig.ctx);
            AppConfig config = this.appConfig;
            builder.appConfig = config;
            builder.assetSource = config.assetSource;
            builder.assetManager = config.getAssetManager();
            builder.unitConfig = this.unitConfig;
            builder.listener = this.mediatedAdsListener;
            // All four inputs must be non-null; otherwise the factory throws MediationException,
            // which surfaces at the adProcessor.getValue call in prepareNextAd.
            if (!(builder.unitConfig == null || builder.appConfig == null || builder.assetSource == null || builder.assetManager == null)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Created for unit Id ");
                UnitConfig builtUnitConfig = builder.unitConfig;
                Logger.debug("AdProcessor", stringBuilder.append(builtUnitConfig != null ? builtUnitConfig.unitId : null).toString());
                return new AdProcessor(builder);
            }
            Logger.debug("AdProcessor", "[ERROR] Need all the objects to construct");
            throw new MediationException(null, 1);
        });
    }

    @Override
    public void onSuccess(Request<BidModel, BidResponse> request, Response<BidResponse> response) {
        // Clearing the pending request and cancelling the timeout first keeps the timer from
        // firing after a response has arrived.
        this.pendingRequest = null;
        cancelTimer();
        // A 204 (No Content) status or a missing body both count as init failure, and no ads are
        // queued.
        if (response.code == 204 || response.data == null) {
            notifyInitFailed("Init Failed due to invalid response or no content");
        } else {
            Logger.debug(this.logTag, "init Success");
            BidResponse data = response.data;
            this.bidResponse = data;
            // These branches and the null ads branch call prepareNextAd, which with an empty queue
            // only reports the unit failed.
            if (data == null) {
                prepareNextAd();
            } else {
                List<Ad> ads = data.ads;
                if (ads == null) {
                    prepareNextAd();
                } else if (!ads.isEmpty()) {
                    this.adQueue.addAll(ads);
                    prepareNextAd();
                } else {
                    notifyInitFailed("No valid ads where available to serve");
                }
            }
        }
    }

    @Override
    public void onFailure(Request<BidModel, BidResponse> request, Response<String> response, Throwable e) {
        // Does the same cleanup as onSuccess, then reports a fixed reason; the error body in
        // response is not read.
        Logger.error(this.logTag, "init Failed ", e);
        cancelTimer();
        this.pendingRequest = null;
        notifyInitFailed("Init Failed due to invalid response or no content");
    }

    /**
     * Both the listener's onError and the registry's notifyFailed fire for each init failure.
     */
    public final void notifyInitFailed(String reason) {
        Logger.debug(this.logTag, "init Failed " + reason);
        this.adListener.onError(reason);
        ((MediationRegistry) this.adListener).notifyFailed(this.unitConfig);
    }

    public final void prepareNextAd() {
        boolean hascampId;
        AdType adType = AdType.ERROR;
        // With nothing queued the unit is reported failed and the processor is not built.
        if (this.adQueue.isEmpty()) {
            ((MediationRegistry) this.adListener).notifyFailed(this.unitConfig);
            return;
        }
        Ad adToUse = null;
        // Skip ads that carry no campaign id or one that does not name a folder inside the storage folder
        while (true) {
            Ad adToCheck = this.adQueue.poll();
            if (adToCheck == null) {
                break;
            }
            String id = adToCheck.campaignId;
            if (id == null) {
                hascampId = false;
            } else {
                // Example: with base /data/store, id "abc" passes; "a/b" passes; "../x" resolves
                // to /data/x and is skipped; an empty id is skipped without touching the file
                // system.
                if (id.length() > 0) {
                    hascampId = isInsideStorage(SDKHelper.Holder.INSTANCE.storageBasePath, id);
                } else {
                    hascampId = false;
                }
            }
            if (hascampId) {
                adToUse = adToCheck;
                break;
            }
        }
        // If every queued ad was skipped, the loop has emptied the queue and control falls to the
        // notifyFailed call at the end.
        if (adToUse != null) {
            Logger.debug(this.logTag, "Preparing ad " + adToUse.sessionId);
            // The first call builds the processor; later ads reuse that instance, so the
            // listeners, ad and path set below are overwritten for each ad.
            AdProcessor processor = this.adProcessor.getValue();
            String campaignId = adToUse.campaignId;
            File storageBasePath = SDKHelper.Holder.INSTANCE.storageBasePath;
            // The same base and campaign join that isInsideStorage checked, given to the processor
            // as the campaign folder.
            String absolutePath = new File(storageBasePath, campaignId).getAbsolutePath();
            ResultCallback<Ad, VoidResult> preparedCallback = preparedAd -> {
                Partner preparedPartner = preparedAd.partner;
                // Without a partner fill type the prepared ad is logged and dropped, but
                // preparation still moves on to the next ad.
                if (preparedPartner != null && preparedPartner.fillType != null) {
                    ActiveAd activeAd = new ActiveAd(preparedAd, true, false, false, FillMode.AUTO, true);
                    BidResponse currentResponse = this.bidResponse;
                    // The AUTO passed to the constructor is replaced here: MANUAL only when the
                    // stored bid response has manualFill set, AUTO otherwise, including after
                    // onDestroy cleared it.
                    activeAd.fillMode = currentResponse != null && currentResponse.manualFill ? FillMode.MANUAL : FillMode.AUTO;
                    activeAd.extras = preparedAd.extras;
                    MediationRegistry registry = (MediationRegistry) this.adListener;
                    UnitConfig config = this.unitConfig;
                    // The first ready ad for a unit becomes active through onAdReceived; later
                    // ones wait in the registry's per-unit queue, and if the registry holds no
                    // queue for the unit the ad is not kept.
                    if (!registry.activeAds.containsKey(config.unitId)) {
                        Logger.debug("AdProvider", "Ad Queue Empty for " + config.unitId + " adding to active and issuing callback");
                        registry.onAdReceived(activeAd, config.unitId);
                    } else {
                        Logger.debug("AdProvider", "Adding to queue for " + config.unitId + " ad " + activeAd.ad.sessionId);
                        ArrayDeque<ActiveAd> queue = registry.adQueues.get(config.unitId);
                        if (queue != null) {
                            queue.add(activeAd);
                        }
                    }
                } else {
                    Logger.debug(this.logTag, "Fill type Invalid after ad prepared. ");
                }
                // Chaining here makes preparation sequential: the next ad starts only after this
                // one finished, and the chain ends at prepareNextAd's notifyFailed once the queue
                // is empty.
                this.prepareNextAd();
                return VoidResult.INSTANCE;
            };
            // Goes through onAdPreparationFailed, which also continues with the next ad.
            ResultCallback<String, VoidResult> failedCallback = message -> {
                this.onAdPreparationFailed(message);
                return VoidResult.INSTANCE;
            };
            processor.successListener = preparedCallback;
            processor.failureListener = failedCallback;
            processor.ad = adToUse;
            processor.campaignBasePath = absolutePath;
            String reason;
            // Stays true unless a partner check below fails; for AdMob types the version test can
            // also clear it.
            boolean sdkFound = true;
            // Checks run as campaign id, then session id, then ad type; the first one that fails
            // sets reason, which is passed to reportFailure at the end.
            if (TextUtils.isEmpty(adToUse.campaignId)) {
                reason = "Campaign Id is not valid";
            } else {
                String sessionId = adToUse.sessionId;
                if (sessionId != null && sessionId.length() != 0) {
                    Logger.debug("AdProcessor", "Preparing ad " + adToUse.sessionId);
                    Partner partner = adToUse.partner;
                    FillType fillType = partner != null ? partner.fillType : null;
                    String partnerName = partner != null ? partner.name : null;
                    // Resolve the ad type from the partner's fill type and name
                    if (fillType != null && partnerName != null) {
                        // Fill type NONE leaves the type as ERROR.
                        if (fillType == FillType.S2S) {
                            adType = partnerName.equals("s2s_interstitial") ? AdType.S2S_INTERSTITIAL : AdType.S2S;
                        } else if (fillType == FillType.SDK) {
                            // An SDK fill type with a partner name other than these five keeps
                            // ERROR, later reported as "Invalid Response".
                            if (partnerName.equals("admob")) {
                                adType = AdType.ADMOB;
                            } else if (partnerName.equals("fan")) {
                                adType = AdType.FACEBOOK;
                            } else if (partnerName.equals("mopub")) {
                                adType = AdType.MOPUB;
                            } else if (partnerName.equals("admob_banner")) {
                                adType = AdType.ADMOB_BANNER;
                            } else if (partnerName.equals("admob_interstitial")) {
                                adType = AdType.ADMOB_INTERSTITIAL;
                            }
                        } else if (fillType == FillType.BRAND) {
                            adType = AdType.BRAND;
                        } else if (fillType != FillType.NONE) {
                            // Any fill type other than the four handled ones throws here instead
                            // of falling through.
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                    }
                    // Branches that hand the ad to the processor return at once; branches that
                    // find a problem set reason and break to reportFailure below.
                    switch (adType) {
                        case S2S: {
                            Logger.debug("AdProcessor", "Configuring S2S Campaign");
                            Ad processorAd = processor.ad;
                            NativeMediatedAsset asset = processorAd.nativeMediatedAsset;
                            // Only the S2S case copies the ad's assetInfo onto its native asset
                            // before validating it.
                            asset.assetInfo = processorAd.assetInfo;
                            if (!asset.isValid()) {
                                reason = "Native Mediated Asset is null";
                                break;
                            }
                            processor.onAssetReady(processor.ad.nativeMediatedAsset);
                            return;
                        }
                        case ADMOB:
                        case ADMOB_BANNER:
                        case ADMOB_INTERSTITIAL:
                            // AdMob types need the partner enabled in the processor's settings, a
                            // Play Services version code at or above the fixed threshold, and the
                            // MobileAds class on the classpath.
                            if (processor.partnerSettings.admobEnabled) {
                                if (PlayServices.versionCode >= 12451000) {
                                    try {
                                        // Class.forName only probes whether the partner SDK is
                                        // bundled; a missing class becomes a failure reason
                                        // instead of a crash.
                                        Class.forName("com.google.android.gms.ads.MobileAds");
                                    } catch (ClassNotFoundException e) {
                                        Logger.debug("PlyHlpr", "[ERROR] ClassNotFoundException com.google.android.gms.ads.MobileAds");
                                        sdkFound = false;
                                    }
                                } else {
                                    sdkFound = false;
                                }
                                if (!sdkFound) {
                                    reason = "Admob sdk not found";
                                    break;
                                }
                                processor.startMediation();
                                return;
                            }
                            reason = "Partner not enabled for monetization";
                            break;
                        case MOPUB:
                            // MoPub and Facebook skip the version test and only probe for their
                            // SDK class.
                            if (processor.partnerSettings.mopubEnabled) {
                                try {
                                    Class.forName("com.mopub.nativeads.MoPubNative");
                                } catch (ClassNotFoundException e) {
                                    Logger.debug("PlyHlpr", "[ERROR] ClassNotFoundException com.mopub.nativeads.MoPubNative");
                                    sdkFound = false;
                                }
                                if (!sdkFound) {
                                    reason = "Mopub sdk not found";
                                    break;
                                }
                                processor.startMediation();
                                return;
                            }
                            reason = "Partner not enabled for monetization";
                            break;
                        case FACEBOOK:
                            if (processor.partnerSettings.facebookEnabled) {
                                try {
                                    Class.forName("com.facebook.ads.NativeAd");
                                } catch (ClassNotFoundException e) {
                                    Logger.debug("PlyHlpr", "[ERROR] ClassNotFoundException com.facebook.ads.NativeAd");
                                    sdkFound = false;
                                }
                                if (!sdkFound) {
                                    reason = "Facebook sdk not found";
                                    break;
                                }
                                processor.startMediation();
                                return;
                            }
                            reason = "Partner not enabled for monetization";
                            break;
                        case S2S_INTERSTITIAL: {
                            Logger.debug("AdProcessor", "Configuring S2S Interstitial Campaign");
                            if (!processor.ad.nativeMediatedAsset.isValid()) {
                                reason = "Native Interstitial Asset is not valid";
                                break;
                            }
                            processor.onAssetReady(processor.ad.nativeMediatedAsset);
                            return;
                        }
                        // ERROR covers a missing fill type or partner name, fill type NONE, and
                        // unknown SDK partner names.
                        case ERROR:
                            reason = "Invalid Response";
                            break;
                        // Remaining types, such as BRAND, return here without starting the
                        // processor or calling reportFailure.
                        default:
                            return;
                    }
                } else {
                    // A null or empty session id fails before the ad type is resolved.
                    reason = "Session Id Not Available";
                }
            }
            processor.reportFailure(reason);
            return;
        }
        ((MediationRegistry) this.adListener).notifyFailed(this.unitConfig);
    }

    /**
     * Canonicalizes both paths, so ".." segments and symbolic links are resolved, then walks up
     * from the child's parent and returns true only when some ancestor equals the base; the id "."
     * therefore fails, since the base's own parent is not the base. A null base compares against
     * the canonical current directory, and any IOException counts as outside.
     */
    private static boolean isInsideStorage(File base, String child) {
        try {
            File baseDir = (base != null ? base : new File("")).getCanonicalFile();
            File parent = new File(base, child).getCanonicalFile().getParentFile();
            while (parent != null) {
                if (parent.equals(baseDir)) {
                    return true;
                }
                parent = parent.getParentFile();
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A second call finds null and only clears the field again.
     */
    public final void cancelTimer() {
        CountDownTimer countDownTimer = this.timeoutTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.timeoutTimer = null;
    }

    public final void onAdPreparationFailed(String reason) {
        // Moves on to the next ad before logging, so this log line can appear after the next ad's
        // preparation or after notifyFailed.
        prepareNextAd();
        Logger.debug(this.logTag, "Ad Prep Failed " + reason);
    }

    @Override
    public void onDestroy() {
        // With the queue emptied, the next prepareNextAd reports failure at once; an ad already
        // with the processor can still reach the success callback, where the null bidResponse
        // gives it AUTO fill mode.
        this.adQueue.clear();
        this.bidResponse = null;
    }
}
