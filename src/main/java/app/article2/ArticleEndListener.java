/*
 * Finishes each parsed article: copies the current caption and byline blocks onto the builder's
 * article and appends it to the builder's list.
 */
package app.article2;

import android.sax.EndElementListener;

import java.util.ArrayList;

public final class ArticleEndListener implements EndElementListener {
	
	public final Article2.ArticleBuilder builder;
	
	public ArticleEndListener(Article2.ArticleBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void end() {
		Article2.ArticleBuilder builder = this.builder;
		Article2 article = builder.article;
		TextBlock.TextBlockParser caption = builder.caption;
		article.caption = caption.getCurrentBlock();
		TextBlock.TextBlockParser byline = builder.byline;
		article.byline = byline.getCurrentBlock();
		
		if (builder.articles == null) {
			builder.articles = new ArrayList<Article2>();
		}
		
		builder.articles.add(builder.article);
		// Clearing both blocks keeps the next article from inheriting this one's caption or
		// byline.
		caption.block = null;
		byline.block = null;
	}

}
