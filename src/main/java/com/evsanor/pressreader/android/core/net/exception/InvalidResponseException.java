/*
 * A checked exception whose message is always the fixed text "Invalid response", with no cause or
 * details.
 */
package com.evsanor.pressreader.android.core.net.exception;

/**
 * The server answered with a response that could not be read.
 */
public class InvalidResponseException extends Exception {
    public InvalidResponseException() {
        super("Invalid response");
    }
}
