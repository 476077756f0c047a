package lifecycle;

/** Hears the ad SDK's destroy. */
public interface DestroyListener {
    void onDestroy();
}
