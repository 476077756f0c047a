// Stand-in for the task library used by the remote-config client: task factories.
package g5;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import k6.i_2;

public class a {
    /** call: a task holding what the callable returns, or its exception. */
    public static <T> i_2<T> b(Executor executor, Callable<T> callable) {
        return i_2.runOn(executor, () -> r(callable.call()));
    }

    /** forResult: a task that succeeded with this result. */
    public static <T> i_2<T> r(T result) {
        return new i_2<>(result, null);
    }
}
