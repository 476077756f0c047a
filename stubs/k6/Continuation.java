// Stand-in for the task library used by the remote-config client: work chained on a finished task.
package k6;

public interface Continuation<T, R> {
    R then(i_2<T> task) throws Exception;
}
