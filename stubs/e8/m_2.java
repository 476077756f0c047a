// Stand-in for the remote-config client: the value getter, reading the activated configs and then
// the defaults.
package e8;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public class m_2 {
    /** Listeners told of each value read from the activated configs. */
    public final Set<z5.b_2<String, f_2>> a = new HashSet<>();
    public final Executor b = k6.k_2.a;
    /** Activated configs. */
    public final ConfigCache c;
    /** Defaults. */
    public final ConfigCache d;

    public m_2(ConfigCache activated, ConfigCache defaults) {
        this.c = activated;
        this.d = defaults;
    }

    /** The cache's container, or null when it holds none. */
    public static f_2 a(ConfigCache cache) {
        return cache.b().result;
    }
}
