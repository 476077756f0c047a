/*
 * Told of each ad holder that BannerAdLoader shows in its layout.
 */
package callbacks;

import model.AdHolder;

public interface AdFetchListener {
    void onAdFetched(AdHolder adContainer);
}
