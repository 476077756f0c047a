// Stand-in for the remote-config client: the client's settings.
package d8;

public class l_2 {
    public final long minimumFetchIntervalInSeconds;

    /** The second argument is not used. */
    public l_2(b_2 builder, Object unused) {
        this.minimumFetchIntervalInSeconds = builder.a;
    }

    public static class b_2 {
        /** Minimum fetch interval, in seconds. */
        public long a = e8.k_2.i;
    }
}
