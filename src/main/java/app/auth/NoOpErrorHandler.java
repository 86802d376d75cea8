package app.auth;

// ignores the error
public final class NoOpErrorHandler implements fx.e_2 {
    @Override
    public final void accept(Object obj) {
        // The error is consumed so that it is not propagated further.
        Throwable th = (Throwable) obj;
    }
}
