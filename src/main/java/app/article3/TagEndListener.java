/*
 * Appends one parsed rect per element to the current article's children, skipping text for which
 * parseRect returns null.
 */
package app.article3;

import android.sax.EndTextElementListener;

import app.article2.PageRect;

public final class TagEndListener implements EndTextElementListener {
	public final ArticleParseState state;

	public TagEndListener(ArticleParseState state) {
		this.state = state;
	}

	@Override
	public final void end(String body) {
		PageRect rect = PageRect.parseRect(body);
		if (rect != null) {
			state.currentArticle.children.add(rect);
		}
	}
}
