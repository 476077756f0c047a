// Stand-in for the remote-config client: a listener told of a config value that was read.
package z5;

public interface b_2<T, U> {
    void accept(T t, U u);
}
