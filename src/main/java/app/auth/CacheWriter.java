/*
 * Error callback that registers the device again under the stored key when a failed operation
 * leaves the service manager with no services.
 */
package app.auth;

public final class CacheWriter implements io.reactivex.functions.Consumer {
    public final AuthorizationChecker owner;
    public final String key;

    public CacheWriter(AuthorizationChecker authorizationChecker, String key) {
        this.owner = authorizationChecker;
        this.key = key;
    }

    @Override
    public final void accept(Object obj) {
        // The error is only cast, never inspected, so every failure follows the same path.
        Throwable error = (Throwable) obj;
        AuthorizationChecker authorizationChecker = this.owner;
        String userId = authorizationChecker.getUserId();
        // with no services left, the device is registered again
        if (authorizationChecker.serviceManager.getServices().isEmpty()) {
            try {
                authorizationChecker.authRepository.registerDevice(userId, this.key);
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        }
    }
}
