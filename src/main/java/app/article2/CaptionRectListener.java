/*
 * Parses the rect element's text into the article the shared builder is filling, so that article
 * must already exist when rect ends.
 */
package app.article2;

import android.sax.EndTextElementListener;

public final class CaptionRectListener implements EndTextElementListener {
	
	public final Article2.ArticleBuilder builder;
	
	public CaptionRectListener(Article2.ArticleBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void end(String text) {
		builder.article.rect = PageRect.parseRect(text);
	}

}
