/*
 * Each subclass passes a Builder and its SDK name to the constructor, which seeds the listener
 * list with the builder's single listener. start walks that list. The static mediations map is
 * shared by every subclass and keyed by idOf, which derives the key from an ad's session id.
 */
package mediation;

import android.content.Context;

import com.greedygame.core.AppConfig;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.models.PartnerSettings;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.Partner;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.garlalin.AssetManager;
import listener.MediationListener;

/**
 * Loads one ad through a partner network's SDK. The partner SDKs are not part of this app, so
 * start() tells every listener that the partner's SDK is missing.
 */
public abstract class MediationBase {
    /** At most one per idOf(ad). */
    public static final HashMap<Integer, MediationBase> mediations = new HashMap<>();
    public CopyOnWriteArrayList<MediationListener> listeners;
    public final Builder builder;
    private final String sdkName;

    protected MediationBase(Builder builder, String sdkName) {
        this.builder = builder;
        this.sdkName = sdkName;
        // CopyOnWriteArrayList lets listeners be added while start is iterating, without a
        // ConcurrentModificationException.
        this.listeners = new CopyOnWriteArrayList<>(Collections.singletonList(builder.listener));
    }

    public static int idOf(Ad ad) {
        // A null session id maps to 0, and any other id maps to its hashCode, so two sessions
        // whose ids collide share one key.
        return ad.sessionId == null ? 0 : ad.sessionId.hashCode();
    }

    public void start() {
        for (MediationListener listener : listeners) {
            // For example, FanMediation passes "Facebook", so each listener receives "Facebook sdk
            // not found".
            listener.onMediationError(sdkName + " sdk not found");
        }
    }

    public static final class Builder {
        public final Context context;
        public Ad ad;
        public Partner partner;
        public AppConfig appConfig;
        public PartnerSettings settings;
        public String basePath;
        public AssetManager assetManager;
        public MediationListener listener;
        public MediatedAdsListener mediatedListener;
        public UnitConfig unitConfig;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
