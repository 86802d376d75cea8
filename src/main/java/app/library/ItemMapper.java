package app.library;


// One class serves two lambdas: the target is either a downloader or a mapping function.
public final class ItemMapper implements io.reactivex.SingleOnSubscribe, io.reactivex.functions.Function {
    public final Object target;

    public ItemMapper(Object target) {
        this.target = target;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) {
        // Only valid when target is a MyLibraryItemDownloader; any other target throws
        // ClassCastException here.
        emitter.onSuccess(((MyLibraryItemDownloader) target).fetchActivation());
    }

    @Override
    public Object apply(Object p0) {
        // Only valid when target is a one-argument function; the result is cast to a SingleSource.
        return (io.reactivex.SingleSource) ((kotlin.jvm.functions.Function1) target).invoke(p0);
    }
}
