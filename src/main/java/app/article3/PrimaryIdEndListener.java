/*
 * Sets the parsed rect on the article's next locator, which the primary id start listener must
 * already have created; a null parse result is ignored.
 */
package app.article3;

import android.sax.EndTextElementListener;

import app.article2.PageRect;

public final class PrimaryIdEndListener implements EndTextElementListener {
	public final ArticleParseState state;

	public PrimaryIdEndListener(ArticleParseState state) {
		this.state = state;
	}

	@Override
	public final void end(String body) {
		PageRect rect = PageRect.parseRect(body);
		if (rect != null) {
			state.currentArticle.next.setRect(rect);
		}
	}
}
