// Stand-in for the task library used by the remote-config client: a failure listener.
package k6;

public interface e_2 {
    void d(Exception e);
}
