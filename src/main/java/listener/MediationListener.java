package listener;

import com.greedygame.core.models.NativeMediatedAsset;

/** Hears a partner network's ad load. */
public interface MediationListener {
    void onAssetReady(NativeMediatedAsset nativeMediatedAsset);

    void onMediationError(String errorCodes);
}
