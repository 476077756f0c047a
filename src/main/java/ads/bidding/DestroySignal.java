package ads.bidding;

/** Tells observers that the ad SDK was destroyed. */
public final class DestroySignal {
}
