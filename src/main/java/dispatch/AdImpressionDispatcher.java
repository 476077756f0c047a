/*
 * Wraps one impression signal. Each call to send passes that same signal to AdServer.record again.
 */
package dispatch;

import adserver.AdServer;
import com.greedygame.core.signals.ImpressionSignal;

/** Sends the ad server an impression signal. */
public final class AdImpressionDispatcher {
    private final ImpressionSignal signal;

    public AdImpressionDispatcher(ImpressionSignal signal) {
        this.signal = signal;
    }

    public void send() {
        AdServer.record(signal);
    }
}
