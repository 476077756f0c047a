package mopub;

import mediation.MediationBase;

/** Loads a Mopub native ad. */
public final class MopubMediation extends MediationBase {
    public MopubMediation(Builder builder) {
        super(builder, "Mopub");
    }
}
