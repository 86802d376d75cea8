/*
 * Single-method test deciding whether an ArticleData item is accepted.
 */
package radio;

import app.radio.model.ArticleData;

public interface RadioItemFilter {
    boolean accept(ArticleData articleData);
}
