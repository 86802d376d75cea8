/*
 * Builds a ResponseException from an HTTP error body and status code, taking the exception's
 * message from the body as the private helper below decides.
 */
package com.evsanor.pressreader.android.core.net.exception;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * A REST call answered with an HTTP error: the status code and the server's message (the body's
 * "message" when it is a JSON object holding one, else the body the server sent).
 */
public class JsonException extends ResponseException {
    public JsonException(String errorBody, int code) {
        super(code, message(errorBody));
    }

    /**
     * A body that is not a JSON object, or whose "message" is absent, null or not a primitive,
     * comes back unchanged: {"message":"Not found"} yields Not found, while [1] fails in
     * getAsJsonObject and returns [1].
     */
    private static String message(String errorBody) {
        try {
            JsonElement message = JsonParser.parseString(errorBody).getAsJsonObject().get("message");
            return message != null && message.isJsonPrimitive() ? message.getAsString() : errorBody;
        } catch (RuntimeException notAnObject) {
            return errorBody;
        }
    }
}
