package types;

/** What BidResponseHandler resolves an ad to, from its partner's fill type and name. */
public enum AdType {
    BRAND, S2S, ADMOB, ADMOB_BANNER, ADMOB_INTERSTITIAL, MOPUB, FACEBOOK, S2S_INTERSTITIAL, ERROR
}
