// Stand-in for the remote-config client: activate. Copies the fetched configs into the activated
// ones when they are newer; the result tells whether it did.
package d8;

import e8.f_2;
import e8.m_2;
import k6.SuccessContinuation;
import k6.i_2;

public class b_2 implements SuccessContinuation<Void, Boolean> {
    private final g_2 client;

    public b_2(g_2 client) {
        this.client = client;
    }

    @Override
    public i_2<Boolean> then(Void unused) {
        f_2 fetched = m_2.a(client.g.e);
        f_2 activated = m_2.a(client.h.c);
        if (fetched == null || (activated != null && !fetched.fetchTime.after(activated.fetchTime))) {
            return g5.a.r(false);
        }
        return client.h.c.c(fetched).n(k6.k_2.a, stored -> g5.a.r(true));
    }
}
