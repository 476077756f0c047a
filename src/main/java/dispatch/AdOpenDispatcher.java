package dispatch;

import adserver.AdServer;
import com.greedygame.core.signals.ImpressionSignal;

/** Sends the ad server the signal that the uii opened. */
public final class AdOpenDispatcher {
    private final ImpressionSignal signal;

    public AdOpenDispatcher(ImpressionSignal signal) {
        this.signal = signal;
    }

    public void send() {
        AdServer.record(signal);
    }
}
