package session;

/** An ad unit's session with the ad server. */
public final class Session {
    public boolean ended;

    public void end() {
        ended = true;
    }
}
