package admobconfig;

/** The app's AdMob settings. */
public final class AdMobSettings {
    public static final class Holder {
        public static final AdMobSettings INSTANCE = new AdMobSettings();
    }
}
