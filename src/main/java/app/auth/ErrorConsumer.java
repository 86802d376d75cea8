/*
 * Error consumer that passes a failure to the owning checker's showError. It supplies an
 * ErrorRetryHandler built from the owner and the stored code and message.
 */
package app.auth;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public final AuthorizationChecker owner;
    public final String code;
    public final String errorMessage;

    public ErrorConsumer(AuthorizationChecker owner, String code, String errorMessage) {
        this.owner = owner;
        this.code = code;
        this.errorMessage = errorMessage;
    }

    @Override // functions.Consumer
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        AuthorizationChecker owner = this.owner;
        owner.showError(error, new ErrorRetryHandler(owner, this.code, this.errorMessage));
    }
}
