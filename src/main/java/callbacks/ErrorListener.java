/*
 * Receives the AdError a failed ad load ends with, such as NO_FILL.
 */
package callbacks;

import config.AdError;

public interface ErrorListener {
    void onError(AdError error);
}
