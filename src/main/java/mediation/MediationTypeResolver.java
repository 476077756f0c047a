package mediation;

import com.greedygame.core.network.model.responses.Partner;
import com.greedygame.mystique2.models.MediationType;

public final class MediationTypeResolver {
    private MediationTypeResolver() {
    }

    /** The network a partner's template is drawn for; the ad server's own for any other name. */
    public static MediationType resolve(Partner partner) {
        String name = String.valueOf(partner.name);
        if (name.startsWith("admob")) {
            return MediationType.ADMOB;
        } else if (name.equals("fan")) {
            return MediationType.FACEBOOK;
        } else if (name.equals("mopub")) {
            return MediationType.MOPUB;
        }
        return MediationType.S2S;
    }
}
