// Stand-in for the remote-config client: tells one listener of a value read under key.
package e8;

public class l_2 implements Runnable {
    private final z5.b_2<String, f_2> listener;
    private final String key;
    private final f_2 container;

    public l_2(z5.b_2<String, f_2> listener, String key, f_2 container) {
        this.listener = listener;
        this.key = key;
        this.container = container;
    }

    @Override
    public void run() {
        listener.accept(key, container);
    }
}
