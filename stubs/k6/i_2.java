// Stand-in for the task library used by the remote-config client: a task. Every executor of the
// client runs its work on the calling thread, so a task is already complete when it is created.
package k6;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public class i_2<T> {
    public final T result;
    /** Null when the task succeeded. */
    public final Exception exception;

    public i_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Runs work on the executor and returns the task it produced, or a failed task if it threw. */
    public static <R> i_2<R> runOn(Executor executor, Callable<i_2<R>> work) {
        AtomicReference<i_2<R>> produced = new AtomicReference<>();
        executor.execute(() -> {
            try {
                produced.set(work.call());
            } catch (Exception e) {
                produced.set(new i_2<>(null, e));
            }
        });
        return produced.get();
    }

    /** continueWithTask: the continuation gets this task, failed or not. */
    public <R> i_2<R> g(Executor executor, Continuation<T, i_2<R>> continuation) {
        return runOn(executor, () -> continuation.then(this));
    }

    /** onSuccessTask on the calling thread. */
    public <R> i_2<R> m(SuccessContinuation<T, R> continuation) {
        return n(k_2.a, continuation);
    }

    /** onSuccessTask: a failure is passed on without calling the continuation. */
    public <R> i_2<R> n(Executor executor, SuccessContinuation<T, R> continuation) {
        if (exception != null) {
            return new i_2<>(null, exception);
        }
        return runOn(executor, () -> continuation.then(result));
    }

    /**
     * addOnCompleteListener: the listener runs later, on the main thread. The real library also
     * drops it when the activity stops; here the activity is not used.
     */
    public i_2<T> b(Activity activity, d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    /** addOnFailureListener: the listener runs later, on the main thread, if this task failed. */
    public i_2<T> c(e_2 listener) {
        if (exception != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.d(exception));
        }
        return this;
    }

    /** isSuccessful. */
    public boolean l() {
        return exception == null;
    }
}
