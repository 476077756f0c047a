/*
 * Runs the banner's ad flow end to end under Robolectric. Each test fills AdServer.inventory for
 * the banner unit with ads whose image and template are local files, then launches
 * SetCallerTuneAct so the screen registers its AdUnitController. The main looper is idled while
 * asset downloads run on real threads. Assertions read the banner view, the controller's
 * observables and the signals AdServer records. The server's inventory and signals and the
 * MediationRegistry maps are static, shared state, cleared before every test.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.mediation.FillType;
import com.greedygame.core.models.NativeMediatedAsset;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.Partner;
import com.greedygame.core.network.model.responses.TemplateMeta;
import com.greedygame.core.signals.AdAvailableSignal;
import com.greedygame.core.signals.AdInvalidSignal;
import com.greedygame.core.signals.ImpressionSignal;
import com.greedygame.core.signals.UiiClickSignal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import adserver.AdServer;
import com.zenlavex.videocall.newsetcallertune.R;
import com.zenlavex.videocall.newsetcallertune.activity.SetCallerTuneAct;
import ads.bidding.AdUnitController;
import ads.bidding.BidResponseHandler;
import app.garlalin.AssetManager;
import app.garlalin.MediationRegistry;
import config.AdError;
import config.RefreshPolicy;
import model.AdState;
import model.UiiState;
import uii.UiiActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The banner's ad code as the screen joins it, on an inventory of ads whose files the test writes. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /**
     * launch keys the inventory by this ID and fetches the controller registered under it, so it
     * must equal the unit the screen loads.
     */
    public static final String UNIT = "sdx-banner-unit"; // R.string.sdxBanner
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected String imageUrl;
    protected String templateUrl;
    protected RelativeLayout banner;

    @Before
    public void resetAdServer() throws Exception {
        // Clearing these shared maps keeps the ads, queues, listeners and signals of one test out
        // of the next.
        AdServer.inventory.clear();
        AdServer.signals.clear();
        MediationRegistry.instance.adQueues.clear();
        MediationRegistry.instance.listenerList.clear();
        MediationRegistry.instance.activeAds.clear();
        File image = folder.newFile("ad.png");
        // A real 4x4 PNG, so the downloaded image decodes into the drawable the first test checks.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        // A file: URI lets the asset code fetch the file without a network.
        imageUrl = image.toURI().toString();
        File template = folder.newFile("template.json");
        Files.write(template.toPath(), "{\"layout\":\"banner\"}".getBytes());
        templateUrl = template.toURI().toString();
    }

    /**
     * Builds an S2S ad for the shared image and template. Campaign IDs derive from the session,
     * e.g. s1 gives camp-s1. The template version is what the tests vary: v1 and v2 are accepted
     * and v9 is rejected.
     */
    protected Ad s2sAd(String sessionId, String version) {
        Ad ad = new Ad();
        ad.sessionId = sessionId;
        ad.campaignId = "camp-" + sessionId;
        ad.b = "pub-1";
        ad.partner = partner("s2s", FillType.S2S);
        ad.assetInfo = Collections.singletonMap("title", "Ad " + sessionId);
        ad.nativeMediatedAsset = new NativeMediatedAsset();
        ad.nativeMediatedAsset.imageUrl = imageUrl;
        ad.templateMeta = new TemplateMeta();
        ad.templateMeta.version = version;
        ad.templateMeta.url = templateUrl;
        return ad;
    }

    /**
     * The placement ID derives from the name, e.g. admob gives placement-admob.
     */
    protected static Partner partner(String name, FillType fillType) {
        Partner partner = new Partner();
        partner.name = name;
        partner.fillType = fillType;
        partner.placementId = "placement-" + name;
        return partner;
    }

    /** Launches the screen that joins the ad code, with these ads in the banner unit's inventory. */
    protected AdUnitController launch(Ad... ads) {
        // The ArrayList can grow and shrink, which a list from Arrays.asList alone cannot.
        AdServer.inventory.put(UNIT, new ArrayList<>(Arrays.asList(ads)));
        // setup() takes the screen through create, start and resume; the idle that follows runs
        // whatever those steps posted to the main looper.
        Activity activity = Robolectric.buildActivity(SetCallerTuneAct.class).setup().get();
        banner = activity.findViewById(R.id.mainListBanner1);
        shadowOf(Looper.getMainLooper()).idle();
        return MediationRegistry.instance.listenerList.get(UNIT).get();
    }

    /** Runs the main looper until the condition holds; the asset downloads run on real threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of about 10 ms each, roughly five seconds, stopping as soon as the
        // condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails with this message instead of
        // passing unnoticed.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T> List<T> signals(Class<T> type) {
        // Keeps only the signals of the given type, in the order they were recorded.
        return AdServer.signals.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    @Test
    public void bannerShowsFirstAdAndServesQueuedOneNext() throws Exception {
        Ad first = s2sAd("s1", "v1");
        Ad second = s2sAd("s2", "v2");
        AdUnitController controller = launch(first, second);
        // The banner gets its single image view once the first ad's assets have arrived.
        waitUntil(() -> banner.getChildCount() == 1);
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
        assertEquals("s1", controller.getCurrentAd().ad.sessionId);
        assertTrue(AssetManager.cacheFile(AppConfig.basePath, imageUrl).isFile());
        assertTrue(new File(first.templateMeta.filePath).isFile());
        // Both ads are announced, and the second one is left in the unit's queue.
        waitUntil(() -> signals(AdAvailableSignal.class).size() == 2);
        assertEquals("s1", signals(AdAvailableSignal.class).get(0).getSessionId());
        assertEquals(1, MediationRegistry.instance.adQueues.get(UNIT).size());
        assertNull(controller.getErrorObservable().value);

        controller.loadAd(); // the shown ad is still valid: reused
        assertEquals("s1", controller.getCurrentAd().ad.sessionId);
        // With the shown ad marked invalid, the next load must take a new ad instead of reusing
        // it.
        controller.getCurrentAd().isValid = false;
        Context context = GreedyGameAds.k.INSTANCE.a().ctx; // offline, the queued ad is still served
        // A null active network makes the device count as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.loadAd();
        assertEquals("s2", controller.getCurrentAd().ad.sessionId);
        assertNull(controller.getErrorObservable().value);
        // Serving s2 took it out of the queue.
        assertTrue(MediationRegistry.instance.adQueues.get(UNIT).isEmpty());
    }

    @Test
    public void emptyInventoryLeavesBannerEmptyWithError() throws Exception {
        // With no ads, the load ends in NO_FILL, no view is added, and loading is back to false.
        AdUnitController controller = launch();
        waitUntil(() -> controller.getErrorObservable().value != null);
        assertEquals(AdError.NO_FILL, controller.getErrorObservable().value);
        assertEquals(0, banner.getChildCount());
        assertFalse(controller.getLoading());
    }

    @Test
    public void loadIsRejectedWhileLoadingAndFailsOnEmptyUnitOfflineOrWithoutTheSdk() throws Exception {
        AdUnitController controller = launch();
        // An array, so the lambda can keep a count while capturing only effectively final values.
        int[] loads = {0};
        controller.getLoadingObservable().observers.add(v -> loads[0]++);
        controller.loadAd();
        // The second call comes while the first is still loading and starts no load of its own, so
        // the loading observable is notified only once.
        controller.loadAd();
        assertEquals(1, loads[0]);
        // That load must finish first, so the error checks that follow are not turned away as
        // overlapping loads.
        waitUntil(() -> !controller.getLoading());

        // An empty unit ID fails at once with EMPTY_UNIT_ID.
        AdUnitController emptyId = new AdUnitController(new com.greedygame.core.adview.modals.UnitConfig(""));
        emptyId.loadAd();
        assertEquals(AdError.EMPTY_UNIT_ID, emptyId.getErrorObservable().value);

        Context context = GreedyGameAds.k.INSTANCE.a().ctx;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.loadAd();
        assertEquals(AdError.NO_INTERNET, controller.getErrorObservable().value);

        GreedyGameAds sdk = GreedyGameAds.k.INSTANCE;
        // With no SDK instance, the load ends in NO_FILL. The instance is put back before the
        // assertion, so a failing check cannot leave it null.
        GreedyGameAds.k.INSTANCE = null;
        controller.loadAd();
        GreedyGameAds.k.INSTANCE = sdk;
        assertEquals(AdError.NO_FILL, controller.getErrorObservable().value);
        assertFalse(controller.getLoading());
    }

    @Test
    public void invalidAdsAreReportedAndTheNextOneIsServed() throws Exception {
        Ad escaping = s2sAd("s3", "v1");
        // A campaign ID with ../ parts; the reason list below expects this ad to be skipped
        // without a reason of its own.
        escaping.campaignId = "../../outside";
        Ad noSession = s2sAd(null, "v1");
        noSession.campaignId = "camp-nosession";
        // v9 is a template version the code rejects.
        Ad badTemplate = s2sAd("s4", "v9");
        AdUnitController controller = launch(escaping, noSession, badTemplate, s2sAd("s5", "v2"));
        waitUntil(() -> controller.getCurrentAd() != null);
        assertEquals("s5", controller.getCurrentAd().ad.sessionId);
        List<String> reasons = signals(AdInvalidSignal.class).stream().map(AdInvalidSignal::getReason).collect(Collectors.toList());
        // Exactly these two reasons are expected, in this order, and the fourth ad, s5, is the one
        // served.
        assertEquals(Arrays.asList("Session Id Not Available", "Template version received is invalid"), reasons);
    }

    @Test
    public void partnerAdsFailWithoutSettingOrSdkAndTheNextOneIsServed() throws Exception {
        Ad admobOff = s2sAd("s6", "v1");
        admobOff.partner = partner("admob", FillType.SDK);
        Ad admobOn = s2sAd("s7", "v1");
        admobOn.partner = partner("admob", FillType.SDK);
        Ad fan = s2sAd("s8", "v1");
        fan.partner = partner("fan", FillType.SDK);
        // Partner ads are off in settings at first, so admobOff fails with no other ad to fall
        // back on.
        AdUnitController controller = launch(admobOff);
        waitUntil(() -> controller.getErrorObservable().value != null);
        // With both partners switched on, the next partner ads get as far as the SDK check, where
        // they fail with the sdk-not-found reasons below.
        GreedyGameAds.k.INSTANCE.a().settings.admobEnabled = true;
        GreedyGameAds.k.INSTANCE.a().settings.facebookEnabled = true;
        AdServer.inventory.put(UNIT, Arrays.asList(admobOn, fan, s2sAd("s9", "v1")));
        controller.loadAd();
        waitUntil(() -> controller.getCurrentAd() != null);
        assertEquals("s9", controller.getCurrentAd().ad.sessionId);
        List<String> reasons = signals(AdInvalidSignal.class).stream().map(AdInvalidSignal::getReason).collect(Collectors.toList());
        // The first reason is admobOff's, from the first launch; the other two come from the
        // second load, before s9 is served.
        assertEquals(Arrays.asList("Partner not enabled for monetization", "Admob sdk not found", "Facebook sdk not found"), reasons);
    }

    @Test
    public void tapClicksTheAdWithTheTrueClickRuleOfItsPartner() throws Exception {
        AdUnitController controller = launch(s2sAd("c1", "v1"));
        waitUntil(() -> banner.getChildCount() == 1);
        // A tap on the S2S ad sets the state to CLICKED.
        banner.getChildAt(0).performClick();
        assertEquals(AdState.CLICKED, controller.getAdStateObservable().value);
        controller.getCurrentAd().ad.partner.name = "admob"; // its impression fired when shown
        banner.getChildAt(0).performClick();
        controller.getCurrentAd().impressionFired = false;
        banner.getChildAt(0).performClick();
        // The expected flags are false for the S2S ad, true for admob with its impression fired,
        // and false again once that flag is cleared.
        List<Boolean> trueClicks = signals(UiiClickSignal.class).stream().filter(s -> s.getType().equals("click"))
                .map(UiiClickSignal::getTrueClick).collect(Collectors.toList());
        assertEquals(Arrays.asList(false, true, false), trueClicks);
    }

    @Test
    public void partnerImpressionIsSentOncePerAd() throws Exception {
        AdUnitController controller = launch(s2sAd("i1", "v1"));
        waitUntil(() -> banner.getChildCount() == 1);
        // Notifying the holder shows the same ad again, and the partner callback fires as well,
        // yet only one impression signal may exist.
        controller.getAdHolder().notifyObservers(); // shown again
        controller.getCurrentAd().listener.onPartnerImpression();
        List<ImpressionSignal> impressions = signals(ImpressionSignal.class);
        assertEquals(1, impressions.size());
        assertEquals("partner_imp", impressions.get(0).getType());
        assertEquals("camp-i1", impressions.get(0).getCampaign_id());
        assertEquals(AdState.IMPRESSION, controller.getAdStateObservable().value);
    }

    @Test
    public void uiiOpensAndClosingLoadsTheNextAdUnderAuto() throws Exception {
        AdUnitController controller = launch(s2sAd("u1", "v1"), s2sAd("u2", "v1"));
        // Waiting for one queued ad means u1 is shown and u2 waits to be served on close.
        waitUntil(() -> MediationRegistry.instance.adQueues.get(UNIT).size() == 1);
        for (boolean interstitial : new boolean[] {false, true}) {
            controller.showUii(interstitial);
            Intent intent = shadowOf((Application) GreedyGameAds.k.INSTANCE.a().ctx).getNextStartedActivity();
            // The default is the opposite of the expected value, so a missing extra fails the
            // check.
            assertEquals(interstitial, intent.getBooleanExtra(UiiActivity.EXTRA_INTERSTITIAL, !interstitial));
            // Robolectric only records the started intent, so the uii is built from that intent by
            // hand.
            ActivityController<UiiActivity> uii = Robolectric.buildActivity(UiiActivity.class, intent).setup();
            assertEquals(UiiState.OPEN, controller.getUiiStateObservable().value);
            // userLeaving calls onUserLeaveHint, and destroying the activity calls onDestroy;
            // these report leaving the app and closing.
            uii.userLeaving();
            assertEquals(AdState.LEFT_APPLICATION, controller.getAdStateObservable().value);
            uii.pause().stop().destroy();
            assertEquals(UiiState.CLOSE, controller.getUiiStateObservable().value);
        }
        // Each signal becomes its type, or an empty string for other kinds, and only the types
        // that start with uii are kept.
        List<String> types = signals(Object.class).stream().map(s -> s instanceof ImpressionSignal ? ((ImpressionSignal) s).getType()
                : s instanceof UiiClickSignal ? ((UiiClickSignal) s).getType() : "").filter(t -> t.startsWith("uii")).collect(Collectors.toList());
        assertEquals(Arrays.asList("uii_open", "uii_close", "uii_open", "uii_close"), types);
        assertEquals("u2", controller.getCurrentAd().ad.sessionId); // the first close served the queued ad
    }

    @Test
    public void manualRefreshNotifiesAndALockedAdIsKept() throws Exception {
        AdUnitController controller = launch(s2sAd("m1", "v1"));
        waitUntil(() -> controller.getCurrentAd() != null);
        // Under MANUAL, a refresh of a locked ad changes nothing; once the ad is unlocked, a
        // refresh invalidates it and notifies the manual-refresh observable.
        controller.setRefreshPolicy(RefreshPolicy.MANUAL);
        controller.getCurrentAd().locked.set(true);
        controller.refreshAd();
        assertTrue(controller.getCurrentAd().isValid);
        assertNull(controller.getManualRefreshObservable().value);
        controller.getCurrentAd().locked.set(false);
        controller.refreshAd();
        assertFalse(controller.getCurrentAd().isValid);
        assertNotNull(controller.getManualRefreshObservable().value);
    }

    @Test
    public void destroyClearsControllerAndHandlerAndALaterLoadRegistersAgain() throws Exception {
        AdUnitController controller = launch(s2sAd("d1", "v1"));
        waitUntil(() -> controller.getCurrentAd() != null);
        // A second handler over the same registry and controller, holding its own queued ad, shows
        // whether destroy reaches handlers too.
        BidResponseHandler handler = new BidResponseHandler(GreedyGameAds.k.INSTANCE.a(), controller.getUnitConfig(),
                MediationRegistry.instance, controller);
        handler.adQueue.add(s2sAd("d2", "v1"));
        int[] destroys = {0};
        controller.getDestroyObservable().observers.add(v -> destroys[0]++);
        // Destroying the SDK clears the current ad and the registry, notifies the destroy
        // observers once, and empties the handler's queue.
        GreedyGameAds.k.destroy();
        assertNull(controller.getCurrentAd());
        assertNull(controller.getRegistry());
        assertEquals(1, destroys[0]);
        assertNull(controller.getDestroyObservable().value);
        assertTrue(handler.adQueue.isEmpty());

        // With the old registration removed, loadAd registers the controller again and serves d1,
        // which is still in the inventory.
        MediationRegistry.instance.listenerList.clear();
        controller.loadAd();
        assertNotNull(controller.getRegistry());
        waitUntil(() -> controller.getCurrentAd() != null);
        assertEquals("d1", controller.getCurrentAd().ad.sessionId);
    }
}
