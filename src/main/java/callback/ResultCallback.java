/*
 * A callback that takes a value of type T and returns an R.
 */
package callback;

public interface ResultCallback<T, R> {
    R onResult(T value);
}
