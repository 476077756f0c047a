package network;

import request.Request;
import response.Response;

/** Hears how a request to the ad server ended. */
public interface ResponseCallback<B, R> {
    void onSuccess(Request<B, R> request, Response<R> response);

    void onFailure(Request<B, R> request, Response<String> response, Throwable e);
}
