package ch.boye.httpclientandroidlib.conn;

import java.net.ConnectException;

/**
 * Stand-in for httpclientandroidlib's exception (the library is not served): a host refused the
 * connection.
 */
public class HttpHostConnectException extends ConnectException {

    public HttpHostConnectException(String message) {
        super(message);
    }
}
