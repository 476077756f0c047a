package dispatch;

import adserver.AdServer;
import com.greedygame.core.signals.AdAvailableSignal;

/** Sends the ad server the signal that an ad was prepared. */
public final class AdAvailableDispatcher {
    private final AdAvailableSignal signal;

    public AdAvailableDispatcher(AdAvailableSignal signal) {
        this.signal = signal;
    }

    public void dispatch() {
        AdServer.record(signal);
    }
}
