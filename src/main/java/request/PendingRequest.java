package request;

import android.os.Handler;
import android.os.Looper;

import adserver.AdServer;
import com.greedygame.core.models.BidModel;
import com.greedygame.core.network.model.responses.BidResponse;

/** A bid request on its way: the ad server answers it on the main thread, unless it is cancelled first. */
public final class PendingRequest {
    private boolean cancelled;

    public PendingRequest(Request<BidModel, BidResponse> request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                AdServer.bid(request);
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
