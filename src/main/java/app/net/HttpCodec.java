/*
 * Declares the calls that write an HTTP request's headers and body and read back the response's
 * headers, length and body.
 */
package app.net;

import C.x_2;

import F9.w;
import F9.y_2;

import q9.D_2;
import q9.E_2;

import u9.i_2;

import java.io.IOException;

public interface HttpCodec {
    void writeRequestHeaders(x_2 request) throws IOException;
    w createRequestBody(x_2 request, long contentLength);
    void flushRequest();
    void finishRequest();
    y_2 openResponseBody(E_2 response);
    void cancel();
    i_2 getConnection();
    long contentLength(E_2 response);
    /**
     * Only this method and writeRequestHeaders declare IOException.
     */
    D_2 readResponseHeaders(boolean expectContinue) throws IOException;
}
