/*
 * A Runnable that captures the screen and the article when it is built. When it runs, it opens the
 * article only if the screen is not finishing; otherwise it does nothing.
 */
package app.calrilor.handlers;

import com.evsanor.pressreader.android.CalriLor;

import app.article2.Article;

/**
 * Opens an article over the reader's pages once the page selection has settled; animate tells
 * whether it came from a page change (true) or from the screen's start arguments (false).
 */
public class ShowPageRunnable implements Runnable {
    public final CalriLor view;
    public final boolean animate;
    public final Article article;

    public ShowPageRunnable(CalriLor view, boolean animate, Article article) {
        this.view = view;
        this.animate = animate;
        this.article = article;
    }

    @Override
    public void run() {
        // The screen may have closed during the delay.
        if (!view.isFinishing()) {
            view.openArticle(article);
        }
    }
}
