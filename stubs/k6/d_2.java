// Stand-in for the task library used by the remote-config client: a completion listener.
package k6;

public interface d_2<T> {
    void a(i_2<T> task);
}
