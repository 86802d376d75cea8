/*
 * A checked exception, so each caller of a sign-in step must catch or declare it; the two-argument
 * form keeps the underlying failure as the cause.
 */
package com.evsanor.pressreader.android.core.auth;

/**
 * Signing in to a service failed; the message is the one shown to the user.
 */
public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
