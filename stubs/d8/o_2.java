// Stand-in for the remote-config client: the component that hands out the default client.
package d8;

import android.content.Context;

public class o_2 {
    private final g_2 defaultClient;

    public o_2(Context context) {
        this.defaultClient = new g_2(context);
    }

    public g_2 c() {
        return defaultClient;
    }
}
