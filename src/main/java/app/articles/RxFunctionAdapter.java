/*
 * Adapts a held object to RxJava. As a Consumer, it expects a Boolean argument and a
 * MyLibraryItemDownloader. As a Function, it invokes a Kotlin Function1 and casts the result by
 * id. Using the wrong role for the held object fails with ClassCastException.
 */
package app.articles;

import app.accounts.list.InvokeHelpersKt;
import app.books.BooksListItem;
import app.library.MyLibraryItemDownloader;

import java.util.Iterator;

public final class RxFunctionAdapter implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    public final int id;
    public final Object kFunction;

    public RxFunctionAdapter(int id, Object kFunction) {
        this.id = id;
        this.kFunction = kFunction;
    }

    @Override
    public void accept(Object arg) {
        boolean allowDlc = (Boolean) arg;
        MyLibraryItemDownloader itemDownloader = (MyLibraryItemDownloader) kFunction;

        // Downloads are queued only when allowed and the item is syncing. Each ItemDownload
        // returned by enqueue is then queued itself.
        if (allowDlc && itemDownloader.item.isSyncing()) {
            Iterator iterator = itemDownloader.enqueue().iterator();
            while (iterator.hasNext()) {
                MyLibraryItemDownloader.ItemDownload itemDownload = (MyLibraryItemDownloader.ItemDownload) iterator.next();
                itemDownload.enqueue();
            }
        }
    }

    @Override
    public Object apply(Object arg) {
        switch (this.id) {
            // Id 0 yields an ObservableSource; any other id yields a BooksListItem.Result.
            case 0:
                return (io.reactivex.ObservableSource) ((kotlin.jvm.functions.Function1) kFunction).invoke(arg);
            default:
                return (BooksListItem.Result) ((kotlin.jvm.functions.Function1) kFunction).invoke(arg);
        }
    }
}
