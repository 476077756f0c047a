package ads.bidding

import android.content.Context
import android.net.ConnectivityManager
import app.garlalin.MediationRegistry
import callbacks.AdFetchListener
import callbacks.ErrorListener
import click.AdClickListener
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.signals.ImpressionSignal
import com.greedygame.core.signals.UiiClickSignal
import config.AdError
import config.RefreshPolicy
import dispatch.AdClickDispatcher
import dispatch.AdImpressionDispatcher
import dispatch.AdOpenDispatcher
import lifecycle.DestroyListener
import logging.Logger
import mediation.MediatedAdsListener
import model.AdHolder
import model.AdState
import model.RefreshSignal
import model.UiiState
import session.Session
import tracking.UiiScope
import uii.UiiHelper
import util.Observable
import java.lang.ref.WeakReference
import java.util.ArrayDeque

class AdUnitController (val unitConfig: UnitConfig) :
    AdFetchListener, MediatedAdsListener, ErrorListener, AdClickListener, DestroyListener {
    var session: Session? = null
    var refreshPolicy = RefreshPolicy.AUTO

    var adHolder = Observable<AdHolder?>()
    var errorObservable = Observable<AdError?>()
    var destroyObservable = Observable<DestroySignal?>()
    var manualRefreshObservable = Observable<RefreshSignal?>()
    var uiiStateObservable = Observable<UiiState>()
    var adStateObservable = Observable<AdState>()
    val loadingObservable = Observable<Any?>()
    var requestTime: Long = -1


    /*
    * If listenerList contains a key unitConfig.unitId, that means there is already a listener registered for it.
    * registerUnit() puts a new entry for the unit only if none is present already.
    * */
    var registry: MediationRegistry? = null
    var loading = false
    var loaded = false
    var uiiOpen=false
    var partnerImpressed =false //to check if impression is fired when uii is open


    init {
        GreedyGameAds.k.addDestroyListener(this)
        registerUnit()
    }

    /*
    * Tries to get adHolder from the server.
    * */

    fun loadAd() {

        if (loading) {
            Logger.log(
                TAG,
                "Already loading ad. Rejecting Request ${unitConfig.unitId}"
            )
            return
        } else {
            // Set before any check. Every early exit below goes through onLoadFailed or
            // onAdLoaded, which clear it again so later requests are accepted.
            loading=true
            loadingObservable.notifyObservers()
        }

        // onDestroy clears registry, so a later load registers the unit again.
        if (registry == null) {
            registerUnit()
        }

        if (isAdValid()) {
            // If ad has not expired and is valid, return the same
            Logger.log(TAG, "Current ad is valid for ${unitConfig.unitId}")
            onAdLoaded()
            return
        }

        // Without an app context the connection can't be checked, and the load fails below.
        // Offline, the unit's queued ads can still be served.
        val context = GreedyGameAds.k.INSTANCE?.a()?.ctx
        if (context != null) {
            val networkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            if ((networkInfo == null || !networkInfo.isConnected) && registry!!.adQueues[unitConfig.unitId].isNullOrEmpty()) {
                onLoadFailed(AdError.NO_INTERNET)
                return
            }
        }
        if (unitConfig.unitId.isEmpty()) {
            onLoadFailed(AdError.EMPTY_UNIT_ID)
            return
        }
        loaded = false
        val appContext = GreedyGameAds.k.INSTANCE?.a()?.ctx ?: return onLoadFailed(AdError.NO_FILL)
        val activeNetworkInfo = (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // Offline requests can still be served from the unit's queued ads
        if (activeNetworkInfo?.isConnected != true && registry != null && registry!!.adQueues[unitConfig.unitId].isNullOrEmpty()) {
            onLoadFailed(AdError.NO_INTERNET)
        } else {
            // Stamped right before the request, so onAdFetched can measure the load time from it.
            requestTime = System.currentTimeMillis()
            loading = true
            registry?.retrieveAd(GreedyGameAds.k.INSTANCE?.a()!!, unitConfig, refreshPolicy, this)
        }
    }

    fun getCurrentAd(): AdHolder? {
        return adHolder.value
    }

    fun isAdValid(): Boolean {
        // Elvis binds tighter than && and ||, so this reads: an ad exists, its isValid is true,
        // and either it is at most 60000 ms old or the policy is not MANUAL. Only MANUAL ads
        // expire by age; a MANUAL ad fetched 61 s ago is refetched, while an AUTO ad of any age is
        // reused.
        return getCurrentAd() != null && getCurrentAd()?.isValid ?: false && (getCurrentAd()?.let { System.currentTimeMillis() - it.timestamp <= 60000 } ?: true || refreshPolicy != RefreshPolicy.MANUAL)
    }

    override fun onAdFetched(adContainer: AdHolder) {
        adHolder.value = adContainer
        // Routes the ad's click, impression, open and close callbacks to this controller.
        adContainer.listener = this
        val loadDuration = System.currentTimeMillis() - requestTime
        // Only a positive duration is recorded. The stored timing is kept when the clock gives
        // zero or less.
        if (loadDuration > 0) {
            unitConfig.d.c = loadDuration
        }
        onAdLoaded()
    }

    override fun onError(error: AdError) {
        onLoadFailed(error)
    }

    /**
     * Fire click. Call this method if the user has clicked on the bidding ad
     * Called from onClicked()
     * */
    fun fireClick(isTrueClick:Boolean) {
        Logger.log(TAG, "Click Fired for ${getCurrentAd()?.ad?.campaignId}")
        getCurrentAd()?.ad?.a(isTrueClick, requestTime)
        getCurrentAd()?.ad?.b()
    }

    fun registerUnit() {
        registry = MediationRegistry.instance
        if (registry != null) {
            // putIfAbsent keeps the first queue and listener for a unit id. A second controller
            // with the same id does not replace the first, and the registry holds the listener
            // only weakly.
            registry!!.adQueues.putIfAbsent(unitConfig.unitId, ArrayDeque())
            registry!!.listenerList.putIfAbsent(unitConfig.unitId, WeakReference(this))
        }
    }

    /*
    * Method called when the ad has been loaded! So that user can call the show() method in a callback
    * that has been registered beforehand
    * */
    fun onAdLoaded() {
        Logger.log(TAG, "Ad Loaded Succesfully ${unitConfig.unitId}")
        loading = false
        loaded = true
        adHolder.notifyObservers()
    }

    /*
    * Method called when the ad failed to load. Notifies the error observers.
    * */
    fun onLoadFailed(error: AdError) {
        Logger.log(TAG, "Ad Loading failed ${unitConfig.unitId}")
        loading = false
        loaded = false
        // The error is stored before notifying, so observers can read it from the value.
        errorObservable.value = error
        errorObservable.notifyObservers()
    }

    /*
     * Fires the uii when the user tries to click/ show the ad on the user area
     *
     * If the ad is a interstitial ad, set isInterstitialCall to true to open the uii in interstitial mode
     * */
    fun showUii(isInterstitialCall: Boolean) {
        // Does nothing without a current ad or an SDK instance.
        val currentAd = getCurrentAd() ?: return
        GreedyGameAds.k.INSTANCE?.a() ?: return
        UiiHelper.instance.showUii(
            currentAd,
            unitConfig,
            isInterstitialCall,
            UiiScope.UNIT,
            this
        )
    }

    override fun onClicked() {
        adStateObservable.value = AdState.CLICKED
        adStateObservable.notifyObservers()

        // An admob_interstitial click always counts as true. An admob or admob_banner click counts
        // only after its impression has fired. Any other partner counts as false.
        val isTrueClick =
            getCurrentAd()?.ad?.partner?.name == "admob_interstitial" || ((getCurrentAd()?.ad?.partner?.name == "admob" || getCurrentAd()?.ad?.partner?.name == "admob_banner") && (getCurrentAd()?.impressionFired ?: false))

        fireClick(isTrueClick)
    }

    override fun onDestroy() {
        session?.end()
        session = null
        adHolder.value = null
        registry=null
        loading=false
        // The signal is cleared after notifying, so the destroy value does not stay set.
        destroyObservable.value = DestroySignal()
        destroyObservable.notifyObservers()
        destroyObservable.value = null
    }

    override fun onPartnerImpression() {
        Logger.log(
            TAG,
            "Partner Impression Fired for ${getCurrentAd()?.ad?.campaignId} for ${unitConfig.unitId}"
        )
        // True only when the partner impression arrives while the uii is closed.
        partnerImpressed=!uiiOpen

        // partner_imp is sent only once per ad
        if (getCurrentAd()!=null && !getCurrentAd()!!.impressionFired) {
            // Set before sending so a repeated partner impression for the same ad sends no second
            // partner_imp.
            getCurrentAd()?.impressionFired = true

                if (getCurrentAd() == null) {
                    Logger.log(TAG,
                            "Session Id is null. Not sending signal. Signal to be sent from mediation base"
                        )
                } else {
                        AdImpressionDispatcher(
                            ImpressionSignal(
                                campaign_id = adHolder.value?.ad?.campaignId ?: "null",
                                type = "partner_imp",
                                pubId = adHolder.value?.ad?.b
                                    ?:"null",
                                partner = adHolder.value?.ad?.partner?.name
                            )
                        ).send()
                }
        }

        adStateObservable.value = AdState.IMPRESSION
        adStateObservable.notifyObservers()
    }

    override fun onOpen() {
        sendOpenSignal()
        adStateObservable.value = AdState.OPENED
        adStateObservable.notifyObservers()
    }

    override fun onClose() {
        sendCloseSignal()
        adStateObservable.value = AdState.CLOSED
        adStateObservable.notifyObservers()
        // Under AUTO, closing the ad starts the next load right away.
        if (refreshPolicy == RefreshPolicy.AUTO) {
            refreshAd()
        }
    }

    override fun onLeftApplication() {
        adStateObservable.value = AdState.LEFT_APPLICATION
        adStateObservable.notifyObservers()
    }

    /*
    * If auto, load a new ad right away.
    * If manual, reset the valid flag and notify the observers to be able to refresh the ad.
    * */
    fun refreshAd() {
        // Returns when there is no current ad or the current ad is locked; a refresh only happens
        // for an unlocked ad.
        if (getCurrentAd()?.locked?.get() ?: return) return
        // Detaching the old ad stops its clicks and impressions from reaching this controller once
        // a new ad replaces it.
        getCurrentAd()?.listener =null
        when (refreshPolicy) {
            RefreshPolicy.AUTO -> {
                getCurrentAd()?.isValid = false
                Logger.log(TAG, "Loading ad on Refresh")
                loadAd()
            }

            RefreshPolicy.MANUAL -> {
                getCurrentAd()?.isValid = false
                manualRefreshObservable.value = RefreshSignal()
                manualRefreshObservable.notifyObservers()
                Logger.log(
                    TAG,
                    "Ready for Manual Refresh. Notifying Observers"
                )
            }
        }
    }

    /**
     * Marks the uii as open and sends the uii_open signal
     */
    fun sendOpenSignal() {
        uiiStateObservable.value = UiiState.OPEN
        uiiStateObservable.notifyObservers()
        // Read by onPartnerImpression to tell impressions made while the uii is open.
        uiiOpen=true
        AdOpenDispatcher(
            ImpressionSignal(
                type = "uii_open",
                campaign_id = adHolder.value?.ad?.campaignId ?: "null",
                pubId = adHolder.value?.ad?.b
                    ?: "null"
            )
        ).send()
    }


    /**
     * Marks the uii as closed and sends the uii_close signal
     */
    fun sendCloseSignal() {
        uiiStateObservable.value = UiiState.CLOSE
        uiiStateObservable.notifyObservers()
        uiiOpen=false
        AdClickDispatcher(
            UiiClickSignal(
                type = "uii_close",
                campaign_id = adHolder.value?.ad?.campaignId ?: "null",
                pubId = adHolder.value?.ad?.b
                    ?: "null"
            )
        ).send()
    }

    companion object {
        private const val TAG = "AdUnitController"
    }
}
