package app.auth;

import io.reactivex.functions.Consumer;

/**
 * Sends the error to the checker together with a retry handler that carries the original code and
 * message.
 */
public final class ErrorConsumer implements Consumer {
    public final AuthorizationChecker owner;
    public final String val$code;
    public final String val$errorMessage;

    public ErrorConsumer(AuthorizationChecker authorizationchecker, String code, String errorMessage) {
        this.owner = authorizationchecker;
        this.val$code = code;
        this.val$errorMessage = errorMessage;
    }

    @Override // functions.Consumer
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        AuthorizationChecker owner = this.owner;
        owner.showError(error, new ErrorRetryHandler(owner, this.val$code, this.val$errorMessage));
    }
}
