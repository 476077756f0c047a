// Stand-in for the remote-config client: the default client, with its defaults cache, fetch handler
// and value getter.
package d8;

import android.content.Context;

import java.util.concurrent.Executor;

import e8.ConfigCache;
import e8.k_2;
import e8.m_2;

public class g_2 {
    public final Context a;
    public final Executor c = k6.k_2.a;
    /** Defaults. */
    public final ConfigCache f;
    public final k_2 g;
    public final m_2 h;

    public g_2(Context context) {
        this.a = context;
        this.f = new ConfigCache(context, "defaults");
        this.g = new k_2(new ConfigCache(context, "fetch"), context.getSharedPreferences("remote_config_settings", Context.MODE_PRIVATE));
        this.h = new m_2(new ConfigCache(context, "activate"), f);
    }
}
