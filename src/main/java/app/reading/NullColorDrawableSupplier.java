/*
 * Zero-argument Kotlin function whose invoke always returns null.
 */
package app.reading;

public final class NullColorDrawableSupplier implements kotlin.jvm.functions.Function0 {

    @Override
    public final Object invoke() {
        return null;
    }

}
