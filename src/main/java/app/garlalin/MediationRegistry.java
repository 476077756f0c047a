/*
 * A singleton that serves each ad unit from its queue of prepared ads and otherwise starts a bid
 * request handled by BidResponseHandler. Results come back through AdListener. onAdReceived marks
 * the ad as the unit's active one and passes it to the unit's controller. The controller is found
 * through a weak reference in listenerList, so the registry does not keep controllers alive.
 * notifyFailed reports NO_FILL only if no ad reached the unit after retrieveAd cleared its active
 * ad.
 */
package app.garlalin;

import android.os.CountDownTimer;

import com.greedygame.core.AppConfig;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.models.BidModel;
import com.greedygame.core.network.model.responses.BidResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import ads.bidding.AdUnitController;
import ads.bidding.BidResponseHandler;
import callbacks.AdListener;
import config.AdError;
import config.RefreshPolicy;
import logging.Logger;
import mediation.MediationBase;
import model.AdHolder;
import request.PendingRequest;
import request.Request;
import units.ActiveAd;

/** Hands each ad unit its ads: the next queued one, or those of a new bid request. */
public final class MediationRegistry implements AdListener {
    public static final MediationRegistry instance = new MediationRegistry();
    private static final long REQUEST_TIMEOUT_MS = 30000;
    /** Prepared ads waiting for their unit, by unit id. */
    public final ConcurrentHashMap<String, ArrayDeque<ActiveAd>> adQueues = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, WeakReference<AdUnitController>> listenerList = new ConcurrentHashMap<>();
    /** The ad each unit was last handed. */
    public final ConcurrentHashMap<String, ActiveAd> activeAds = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, MediationBase> mediationBases = new ConcurrentHashMap<>();

    public void retrieveAd(AppConfig appConfig, UnitConfig unitConfig, RefreshPolicy refreshPolicy, AdUnitController controller) {
        // A queued ad is handed over at once without a network request. poll returns null when the
        // queue is empty, and that null falls through to a new bid.
        ArrayDeque<ActiveAd> queue = adQueues.get(unitConfig.unitId);
        ActiveAd queued = queue != null ? queue.poll() : null;
        if (queued != null) {
            onAdReceived(queued, unitConfig.unitId);
            return;
        }
        // The first ad this request brings replaces the unit's active one instead of waiting in the queue.
        activeAds.remove(unitConfig.unitId);
        BidResponseHandler handler = new BidResponseHandler(appConfig, unitConfig, this, controller);
        Request<BidModel, BidResponse> request = new Request<>(new BidModel(unitConfig.unitId), handler);
        handler.timeoutTimer = new CountDownTimer(REQUEST_TIMEOUT_MS, REQUEST_TIMEOUT_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cancelling first stops the bid if it has not been posted yet. The handler is
                // then failed with a TimeoutException and no response.
                handler.pendingRequest.cancel();
                handler.onFailure(request, null, new TimeoutException("No answer from the ad server"));
            }
        }.start();
        // This is assigned right after the timer starts, so it is already set when onFinish runs
        // 30 seconds later.
        handler.pendingRequest = new PendingRequest(request);
    }

    @Override
    public void onAdReceived(ActiveAd activeAd, String unitId) {
        // The ad is stored before the controller is told, so a later notifyFailed sees the unit as
        // filled and stays silent.
        activeAds.put(unitId, activeAd);
        AdUnitController listener = listenerOf(unitId);
        if (listener != null) {
            listener.onAdFetched(new AdHolder(activeAd));
        }
    }

    @Override
    public void onError(String reason) {
        // This only logs; it does not notify the unit's controller.
        Logger.debug("MedRegistry", "Bid failed: " + reason);
    }

    /** Ends the unit's load with NO_FILL, unless an ad reached the unit. */
    public void notifyFailed(UnitConfig unitConfig) {
        AdUnitController listener = listenerOf(unitConfig.unitId);
        // For example, a timeout on a unit that received no ad ends its load with NO_FILL, while
        // the same failure after onAdReceived has run does nothing.
        if (listener != null && !activeAds.containsKey(unitConfig.unitId)) {
            listener.onError(AdError.NO_FILL);
        }
    }

    private AdUnitController listenerOf(String unitId) {
        WeakReference<AdUnitController> reference = listenerList.get(unitId);
        // This is null when the unit never registered or its controller has been garbage
        // collected.
        return reference != null ? reference.get() : null;
    }
}
