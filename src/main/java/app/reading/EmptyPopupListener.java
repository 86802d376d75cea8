/*
 * Popup listener that adds nothing to the ArticlePopupListener it extends.
 */
package app.reading;

public final class EmptyPopupListener extends ArticlePopupListener {}
