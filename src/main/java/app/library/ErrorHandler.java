package app.library;

import java.util.HashMap;

import app.di5.AppRoot;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.logging.Logger2;
/**
 * Reports and logs errors as a Consumer; as a Function it returns an empty map.
 */
public final class ErrorHandler implements Consumer, Function {

    /** Folds a string's hash code into a running hash. */
    public static int combineHash(int hash, int multiplier, String value) {
        // For example, hash=1, multiplier=31, value hash h gives (h+1)*31; int overflow wraps.
        return (value.hashCode() + hash) * multiplier;
    }

    @Override
    public void accept(Object throwable) {
        Throwable error = (Throwable) throwable;
        // Reported first, then logged.
        AppRoot.getInstance().serviceHolder.onError(error);
        Logger2.logException(error);
    }

    @Override
    public Object apply(Object ignored) {
        return new HashMap<>();
    }
}
