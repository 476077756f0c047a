// Stand-in for the remote-config client: stores the settings where the fetch handler reads them.
package d8;

import java.util.concurrent.Callable;

public class e_2 implements Callable<Void> {
    private final g_2 client;
    private final l_2 settings;

    public e_2(g_2 client, l_2 settings) {
        this.client = client;
        this.settings = settings;
    }

    @Override
    public Void call() {
        client.g.g.a.edit().putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds).commit();
        return null;
    }
}
