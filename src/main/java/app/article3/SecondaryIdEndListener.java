/*
 * Sets the parsed rect on the article's previous locator, which the secondary id start listener
 * must already have created; a null parse result is ignored.
 */
package app.article3;

import android.sax.EndTextElementListener;

import app.article2.PageRect;

public final class SecondaryIdEndListener implements EndTextElementListener {
	public final ArticleParseState state;

	public SecondaryIdEndListener(ArticleParseState state) {
		this.state = state;
	}

	@Override
	public final void end(String body) {
		PageRect rect = PageRect.parseRect(body);
		if (rect != null) {
			state.currentArticle.previous.setRect(rect);
		}
	}
}
