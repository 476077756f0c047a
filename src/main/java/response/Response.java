package response;

/** The ad server's answer: its HTTP code and its body, null when there is none. */
public final class Response<T> {
    public final int code;
    public final T data;

    public Response(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
