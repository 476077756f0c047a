// Stand-in for the task library used by the remote-config client: work chained on a task's result.
package k6;

public interface SuccessContinuation<T, R> {
    i_2<R> then(T result) throws Exception;
}
