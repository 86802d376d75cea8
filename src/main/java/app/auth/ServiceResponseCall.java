/*
 * Callable that asks the checker's repository for a default registration and returns the result,
 * so the work runs wherever the caller schedules it.
 */
package app.auth;

import java.util.concurrent.Callable;

public final class ServiceResponseCall implements Callable {
    public final AuthorizationChecker owner;

    public ServiceResponseCall(AuthorizationChecker authorizationChecker) {
        this.owner = authorizationChecker;
    }

    @Override
    public final Object call() {
        AuthorizationChecker authorizationChecker = this.owner;
        return authorizationChecker.authRepository.registerDefault();
    }
}
