package types;

/** BidResponseHandler switches on these ordinals: keep the order. */
public enum AdType {
    BRAND, S2S, ADMOB, ADMOB_BANNER, ADMOB_INTERSTITIAL, MOPUB, FACEBOOK, S2S_INTERSTITIAL, ERROR
}
