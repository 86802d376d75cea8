package com.evsanor.pressreader.android.core.net.exception;

/**
 * A REST call answered with an HTTP error: the status code and the body the server sent.
 */
public class JsonException extends ResponseException {
    public JsonException(String errorBody, int code) {
        super(code, errorBody);
    }
}
