/*
 * Gives the current article a new placement for the PageNo attribute; a missing or non-numeric
 * value makes Integer.parseInt throw NumberFormatException out of start.
 */
package app.article3;

import android.sax.StartElementListener;

import app.article2.Placement;

import org.xml.sax.Attributes;

public final class PageNumberStartListener implements StartElementListener {
	public final ArticleParseState state;

	public PageNumberStartListener(ArticleParseState state) {
		this.state = state;
	}

	@Override
	public final void start(Attributes attributes) {
		state.currentArticle.placement = new Placement(Integer.parseInt(attributes.getValue("PageNo")));
	}
}
