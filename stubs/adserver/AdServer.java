// Stand-in for the ad server: answers bid requests from an inventory that a run or test gives it, and
// records the signals it is sent.
package adserver;

import com.greedygame.core.models.BidModel;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.BidResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import request.Request;
import response.Response;

public final class AdServer {
    /** The ads each unit id is answered with. */
    public static final Map<String, List<Ad>> inventory = new ConcurrentHashMap<>();
    public static final List<Object> signals = new CopyOnWriteArrayList<>();

    private AdServer() {
    }

    /** Answers the bid with the unit's ads, or with code 204 when it has none. */
    public static void bid(Request<BidModel, BidResponse> request) {
        List<Ad> ads = inventory.get(request.body.unitId);
        if (ads == null || ads.isEmpty()) {
            request.callback.onSuccess(request, new Response<>(204, null));
            return;
        }
        BidResponse bidResponse = new BidResponse();
        bidResponse.ads = new ArrayList<>(ads);
        request.callback.onSuccess(request, new Response<>(200, bidResponse));
    }

    public static void record(Object signal) {
        signals.add(signal);
    }
}
