/*
 * PageSelector variant that skips size scoring and returns the first region of an article,
 * preferring its comments list when that is non-empty and otherwise using getRegions().
 */
package app.listeners;

import android.content.Context;

import java.util.ArrayList;

import app.article2.Article;
import app.article2.Article2;
import kotlin.collections.CollectionsKt;

public final class ListPageSelector extends PageSelector {

    public ListPageSelector(Context context, int viewWidth, int viewHeight) {
        // The base constructor still computes width and maxHeight, although this pickPage never
        // reads them.
        super(context, viewWidth, viewHeight);
    }

    @Override
    public final Article2 pickPage(Article article) {
        Article2 result = null;
        // A null article or a null list yields null, and firstOrNull also returns null for an
        // empty list.
        if (article != null) {
            ArrayList<Article2> items = null;
            if (article.comments != null && !article.comments.isEmpty()) {
                items = article.comments;
            } else {
                items = article.getRegions();
            }
            if (items != null) {
                result = CollectionsKt.firstOrNull(items);
            }
        }
        return result;
    }
}
