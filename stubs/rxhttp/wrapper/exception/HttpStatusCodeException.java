// Stand-in for the rxhttp library, written for this project: a response whose HTTP status is not 2xx.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public final class HttpStatusCodeException extends IOException {
    private final int statusCode;
    private final String result;

    /**
     * @param result the response body text, or null when there was none
     */
    public HttpStatusCodeException(Response response, String result) {
        super(response.message().isEmpty() ? String.valueOf(response.code())
                : response.code() + " " + response.message());
        this.statusCode = response.code();
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The error body text, or null. */
    public String getResult() {
        return result;
    }
}
