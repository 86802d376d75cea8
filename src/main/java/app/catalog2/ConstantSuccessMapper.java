/*
 * Maps any input, which it ignores, to an already completed Completable.
 */
package app.catalog2;

public final class ConstantSuccessMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object xmlNode) {
        return io.reactivex.Completable.complete();
    }
}
