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
    public static int combineHash(int i, int i2, String str) {
        // For example, i=1, i2=31, hash h gives (h+1)*31; int overflow wraps.
        return (str.hashCode() + i) * i2;
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        // Reported first, then logged.
        AppRoot.getInstance().serviceHolder.onError(th);
        Logger2.logException(th);
    }

    @Override
    public Object apply(Object obj) {
        return new HashMap<>();
    }
}
