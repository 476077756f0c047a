package play;

public final class PlayServices {
    /** The installed Play services version, 0 when there is none. */
    public static int versionCode;

    private PlayServices() {
    }
}
