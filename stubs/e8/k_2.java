// Stand-in for the remote-config client: the fetch handler, with the fetched-configs cache and the
// stored settings that the fetch step (e8.g_2) uses.
package e8;

import android.content.SharedPreferences;

import java.util.concurrent.Executor;

public class k_2 {
    /** Default minimum interval between two fetches from the backend: 12 hours, in seconds. */
    public static final long i = 12 * 60 * 60;
    public final Executor c = k6.k_2.a;
    public final ConfigCache e;
    public final Metadata g;

    public k_2(ConfigCache fetched, SharedPreferences settings) {
        this.e = fetched;
        this.g = new Metadata(settings);
    }

    public static class Metadata {
        public final SharedPreferences a;

        Metadata(SharedPreferences settings) {
            this.a = settings;
        }
    }
}
