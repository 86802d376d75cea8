/*
 * Two-argument Kotlin function that ignores both arguments and always returns null.
 */
package app.reading;

public final class ColorDrawableIntegerFunction implements kotlin.jvm.functions.Function2 {

    @Override
    public final Object invoke(Object widthSpec, Object heightSpec) {
        return null;
    }

}
