/*
 * An RxJava Action that captures a sign-in's key and client name, so that a later run can repeat
 * the request.
 */
package app.auth;

import io.reactivex.functions.Action;

/** The retry offered with a failed sign-in by key: asks for the same authorization again. */
public final class ErrorRetryHandler implements Action {
    public final AuthorizationChecker owner;
    public final String authKey;
    public final String clientName;

    public ErrorRetryHandler(AuthorizationChecker owner, String authKey, String clientName) {
        this.owner = owner;
        this.authKey = authKey;
        this.clientName = clientName;
    }

    @Override
    public void run() {
        // Every run asks again with the same captured values, so it can run any number of times.
        owner.requestAuthorization(authKey, clientName);
    }
}
