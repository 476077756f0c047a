// Stand-in for the remote-config service: an in-process backend holding the parameters that a run
// or a test publishes (none by default). It lives as long as the running application: a new
// application finds it empty.
package e8;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigBackend {
    private static final Map<String, String> parameters = new HashMap<>();
    private static Application application;

    public static synchronized void publish(String key, String value) {
        parameters().put(key, value);
    }

    /** What a fetch gets: every published parameter. */
    static synchronized JSONObject fetch() {
        return new JSONObject(parameters());
    }

    private static Map<String, String> parameters() {
        if (application != ActivityThread.currentApplication()) {
            application = ActivityThread.currentApplication();
            parameters.clear();
        }
        return parameters;
    }
}
