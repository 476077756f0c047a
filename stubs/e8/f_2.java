// Stand-in for the remote-config client: one set of config values with the time they were fetched.
package e8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class f_2 {
    /** Fetch time of the defaults, which are never fetched. */
    public static final Date f = new Date(0L);
    public final JSONObject b;
    public final Date fetchTime;
    /** The form this container is stored in. */
    final JSONObject json;

    /** The experiments and personalization metadata are not used here. */
    public f_2(JSONObject configs, Date fetchTime, JSONArray abtExperiments, JSONObject personalizationMetadata) throws JSONException {
        this.b = configs;
        this.fetchTime = fetchTime;
        this.json = new JSONObject().put("configs", configs).put("fetch_time", fetchTime.getTime());
    }

    static f_2 fromJson(JSONObject json) throws JSONException {
        return new f_2(json.getJSONObject("configs"), new Date(json.getLong("fetch_time")), new JSONArray(), new JSONObject());
    }
}
