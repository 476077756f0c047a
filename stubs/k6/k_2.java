// Stand-in for the task library used by the remote-config client: its executor.
package k6;

import java.util.concurrent.Executor;

public class k_2 {
    /** Runs work on the calling thread. */
    public static final Executor a = Runnable::run;
}
