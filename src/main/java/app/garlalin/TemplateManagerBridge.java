/*
 * Shares one template preparation among the listeners of an ad session. The constructor copies the
 * builder's objects and registers the first listener under the hash of bridgeKey. fetchAssets
 * caches URLs into the campaign folder through the AssetManager. TemplateCallback records the
 * final state once the outcome is known, then hands that outcome to each listener still waiting
 * and empties the list. The static bridges map lets callers find an existing bridge by its Integer
 * key.
 */
package app.garlalin;

import android.content.Context;

import com.greedygame.core.models.NativeMediatedAsset;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.Partner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import assets.AssetRequest;
import fetch.FetchConfig;
import template.TemplateListener;

/**
 * Prepares one session's template once and tells every listener waiting on it. AdProcessor keys
 * the bridges by session id.
 */
public final class TemplateManagerBridge {
    public static final Map<Integer, TemplateManagerBridge> bridges = new ConcurrentHashMap<>();
    /** The waiting listeners, under bridgeKey.hashCode(). */
    public final Map<Integer, List<TemplateListener>> listeners = new HashMap<>();
    public final String bridgeKey;
    public State state = State.NOT_STARTED;
    public final Context context;
    public final Ad ad;
    public final Partner partner;
    public final NativeMediatedAsset nativeAdAsset;
    /** The campaign's folder: templates are cached and prepared there. */
    public final String basePath;
    private final AssetManager assetManager;

    public TemplateManagerBridge(Builder builder) {
        this.context = builder.context;
        this.assetManager = builder.assetManager;
        this.ad = builder.ad;
        this.partner = builder.partner;
        this.nativeAdAsset = builder.asset;
        this.basePath = builder.campaignBasePath;
        // A null session id becomes an empty key, so hashCode is never called on null.
        this.bridgeKey = ad.sessionId == null ? "" : ad.sessionId;
        // The list is created with the first listener; later ones join it.
        listeners.put(bridgeKey.hashCode(), new CopyOnWriteArrayList<>(Collections.singletonList(builder.templateListener)));
    }

    public void fetchAssets(List<String> urls, AssetManager.AssetType type, AssetManager.AssetCallback callback) {
        // Every fetch uses IMMEDIATE priority and the bridge's basePath, the same folder that
        // templates are prepared in.
        assetManager.fetch(new AssetRequest(urls, basePath, FetchConfig.FetchPriority.IMMEDIATE), callback, type);
    }

    public enum State {
        NOT_STARTED, PROCESSING, PREPARED, FAILED
    }

    /** Ends the preparation: the state is kept, and each waiting listener hears the outcome once. */
    public final class TemplateCallback implements TemplateListener {
        @Override
        public void onMediationReady() {
            // The state is set before any listener runs, so a listener that checks the bridge from
            // its callback already sees the outcome.
            state = State.PREPARED;
            for (TemplateListener listener : release()) {
                listener.onMediationReady();
            }
        }

        @Override
        public void onTemplateError(String error) {
            state = State.FAILED;
            for (TemplateListener listener : release()) {
                listener.onTemplateError(error);
            }
        }

        private List<TemplateListener> release() {
            List<TemplateListener> waiting = listeners.get(bridgeKey.hashCode());
            // The copy gives the loops a fixed snapshot, and clearing the shared list makes each
            // waiting listener hear one outcome. For example, with three listeners waiting, all
            // three are called and the list is left empty.
            List<TemplateListener> released = new ArrayList<>(waiting);
            waiting.clear();
            return released;
        }
    }

    public static final class Builder {
        public final Context context;
        public AssetManager assetManager;
        public Ad ad;
        public Partner partner;
        public NativeMediatedAsset asset;
        public TemplateListener templateListener;
        public String campaignBasePath;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
