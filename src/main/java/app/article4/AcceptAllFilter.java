/*
 * Filter that accepts every item, including null, so none is dropped.
 */
package app.article4;

import radio.RadioItemFilter;

import app.radio.model.ArticleData;

public final class AcceptAllFilter implements RadioItemFilter {
    @Override
    public final boolean accept(ArticleData item) {
        return true;
    }
}
