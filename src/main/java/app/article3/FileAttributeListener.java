/*
 * Stores the element's file attribute as the current article's blocksPath; an absent attribute
 * stores null.
 */
package app.article3;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class FileAttributeListener implements StartElementListener {
	public final ArticleParseState state;

	public FileAttributeListener(ArticleParseState state) {
		this.state = state;
	}

	@Override
	public final void start(Attributes attributes) {
		state.currentArticle.blocksPath = attributes.getValue("file");
	}
}
