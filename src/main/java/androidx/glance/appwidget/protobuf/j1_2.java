package androidx.glance.appwidget.protobuf;

import android.view.View;

import app.article2.Article;
import search.SearchParams;

/**
 * Listener of the article popup (an app class that R8 merged under this name). Every callback does
 * nothing unless a host overrides it.
 */
public abstract class j1_2 {
    /** The body of an article was loaded. */
    public void b(String articleId, String body) {
    }

    /** The popup was dismissed. */
    public void c() {
    }

    /** Share (or, in the page reader, listen to) the article. */
    public void d() {
    }

    /** The article was removed. */
    public void e(Article article) {
    }

    public void f() {
    }

    /** The article was saved (or, in the page reader, is to be opened). */
    public void g(Article article) {
    }

    /** The comment count of an article changed. */
    public void h(int count, String articleId) {
    }

    public void i(SearchParams params) {
    }

    /** Open the article. */
    public void j(Article article) {
    }

    /** The article's own menu (language options ...) at the anchor. */
    public void k(Article article, View anchor) {
    }

    /** The selection was reset. */
    public void l() {
    }
}
