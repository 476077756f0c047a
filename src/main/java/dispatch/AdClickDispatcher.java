package dispatch;

import adserver.AdServer;
import com.greedygame.core.signals.UiiClickSignal;

/** Sends the ad server a click or uii close signal. */
public final class AdClickDispatcher {
    private final UiiClickSignal signal;

    public AdClickDispatcher(UiiClickSignal signal) {
        this.signal = signal;
    }

    public void send() {
        AdServer.record(signal);
    }
}
