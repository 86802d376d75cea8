/*
 * Loads the view's library item articles and returns them; LayoutLoadedConsumer runs it on the io
 * scheduler.
 */
package app.calrilor.handlers;

import com.evsanor.pressreader.android.CalriLor;

import java.util.concurrent.Callable;

public class RadioArticleCallable implements Callable {
    public final CalriLor view;

    public RadioArticleCallable(CalriLor view) {
        this.view = view;
    }

    @Override
    public Object call() {
        return view.libraryItem.loadArticles();
    }
}
