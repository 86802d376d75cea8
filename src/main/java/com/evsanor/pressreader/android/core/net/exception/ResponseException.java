/*
 * A checked exception holding an error code and a message; the message also becomes the
 * exception's own message, and the two getters return the same public final fields.
 */
package com.evsanor.pressreader.android.core.net.exception;

/**
 * The server answered a request with an error: its error code and the message it gave.
 */
public class ResponseException extends Exception {
    public final int code;
    public final String errorMessage;

    public ResponseException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return code;
    }

    public String getDescription() {
        return errorMessage;
    }
}
