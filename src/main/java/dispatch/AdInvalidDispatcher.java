package dispatch;

import adserver.AdServer;
import com.greedygame.core.signals.AdInvalidSignal;

/** Sends the ad server the signal that an ad could not be prepared, and why. */
public final class AdInvalidDispatcher {
    private final AdInvalidSignal signal;
    private final Runnable onSent;

    /** onSent, if not null, runs once the signal is sent. */
    public AdInvalidDispatcher(AdInvalidSignal signal, Runnable onSent) {
        this.signal = signal;
        this.onSent = onSent;
    }

    public void dispatch() {
        AdServer.record(signal);
        if (onSent != null) {
            onSent.run();
        }
    }
}
