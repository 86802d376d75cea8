package radio;

import app.content.ArticleData;

/**
 * Decides whether an article is included in the radio list.
 */
public interface RadioItemFilter {
    boolean accept(ArticleData articleData);
}
