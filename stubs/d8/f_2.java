// Stand-in for the remote-config client: ends a chain on a stored container with a Void result.
package d8;

import k6.SuccessContinuation;
import k6.i_2;

public class f_2 implements SuccessContinuation<e8.f_2, Void> {
    public static final f_2 a_4 = new f_2();

    @Override
    public i_2<Void> then(e8.f_2 container) {
        return g5.a.r(null);
    }
}
