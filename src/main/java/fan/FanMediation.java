package fan;

import mediation.MediationBase;

/** Loads a Facebook native ad. */
public final class FanMediation extends MediationBase {
    public FanMediation(Builder builder) {
        super(builder, "Facebook");
    }
}
