// Stand-in for the remote-config client: the fetch step, chained on the fetched-configs cache. It
// fetches from the backend unless the cached fetch is younger than the minimum interval.
package e8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import k6.Continuation;
import k6.i_2;

public class g_2 implements Continuation<f_2, i_2<f_2>> {
    private final k_2 handler;
    private final long minimumFetchIntervalInSeconds;

    public g_2(k_2 handler, long minimumFetchIntervalInSeconds) {
        this.handler = handler;
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    @Override
    public i_2<f_2> then(i_2<f_2> cachedFetch) throws JSONException {
        f_2 cached = cachedFetch.result;
        if (cached != null && System.currentTimeMillis() - cached.fetchTime.getTime() < minimumFetchIntervalInSeconds * 1000) {
            return cachedFetch;
        }
        return handler.e.c(new f_2(RemoteConfigBackend.fetch(), new Date(), new JSONArray(), new JSONObject()));
    }
}
