package request;

import network.ResponseCallback;

/** A request to the ad server and who hears its answer. */
public final class Request<B, R> {
    public final B body;
    public final ResponseCallback<B, R> callback;

    public Request(B body, ResponseCallback<B, R> callback) {
        this.body = body;
        this.callback = callback;
    }
}
