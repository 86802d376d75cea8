package app.library;

import app.accounts.list.InvokeHelpersKt;

// One class serves two lambdas: the target is either a downloader or a mapping function.
public final class ItemMapper implements ax.y_2, fx.i_2 {
    public final Object target;

    public ItemMapper(Object target) {
        this.target = target;
    }

    @Override
    public void a(px.b_2.a_2 emitter) {
        // Only valid when target is a MyLibraryItemDownloader; any other target throws
        // ClassCastException here.
        emitter.b(((MyLibraryItemDownloader) target).snapshot());
    }

    @Override
    public Object apply(Object p0) {
        // Only valid when target is a qy.l_2 function; the result is cast to ax.z_2.
        return (ax.z_2) InvokeHelpersKt.invoke((qy.l_2) target, "$tmp0", p0, "p0", p0);
    }
}
