/*
 * Creates the current article's previous locator from the element's AID attribute parsed as a
 * UUID; a malformed value makes UUID.fromString throw IllegalArgumentException out of start.
 */
package app.article3;

import android.sax.StartElementListener;

import app.article2.ArticleLocator;

import java.util.UUID;

import org.xml.sax.Attributes;

public final class SecondaryIdStartListener implements StartElementListener {
	public final ArticleParseState state;

	public SecondaryIdStartListener(ArticleParseState state) {
		this.state = state;
	}

	@Override
	public final void start(Attributes attributes) {
		state.currentArticle.previous = new ArticleLocator(
				state.currentArticle,
				UUID.fromString(attributes.getValue("AID")));
	}
}
