package mediation;

import click.AdClickListener;

/** Hears what happens to a shown ad: clicks, impressions, its uii opening and closing, and the user leaving. */
public interface MediatedAdsListener extends AdClickListener {
    void onPartnerImpression();

    void onOpen();

    void onClose();

    void onLeftApplication();
}
