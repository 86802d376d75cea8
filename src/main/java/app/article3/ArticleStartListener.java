/*
 * Begins an article when its element opens. It creates a fresh Article in the shared parse state
 * and fills it from the element's attributes and the issue. It registers the article in the
 * issue's map under its AID value and points the builder at it, so the later child and end
 * listeners write into the same object.
 */
package app.article3;

import android.sax.StartElementListener;

import app.article2.Article;
import app.article2.Article2.ArticleBuilder;
import app.article2.IssueLayout;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.text.NumberFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

import app.logging.Logger2;

public final class ArticleStartListener implements StartElementListener {
	public final ArticleParseState state;
	public final IssueLayout issueContext;
	public final ArticleBuilder articleRef;

	public ArticleStartListener(ArticleParseState state, IssueLayout issueContext, ArticleBuilder articleRef) {
		this.state = state;
		this.issueContext = issueContext;
		this.articleRef = articleRef;
	}

	@Override
	public final void start(Attributes attributes) {
		state.currentArticle = new Article();
		state.currentArticle.edition = issueContext;
		state.currentArticle.photo = state.issueInfo;
		state.currentArticle.copyright = attributes.getValue("AID");
		state.currentArticle.slug = attributes.getValue("region-id");
		state.currentArticle.title = attributes.getValue("article-key");
		state.currentArticle.section = issueContext.getIssue().getIssueInfo();
		state.currentArticle.setHomeFeedSection(new HomeFeedSection(state.issueInfo.section));

		// The rate is parsed with the Canadian number format, so "3.5" gives 3.5. An absent or
		// empty value is skipped, and a value that fails to parse is logged, leaving score as
		// constructed.
		String articleRate = attributes.getValue("article-rate");
		if (articleRate != null && articleRate.length() > 0) {
			try {
				state.currentArticle.score = NumberFormat.getInstance(Locale.CANADA).parse(articleRate).doubleValue();
			} catch (Exception e) {
				Logger2.log(e);
			}
		}
		issueContext.getArticlesByUuid().put(String.valueOf(state.currentArticle.copyright), state.currentArticle);
		articleRef.layout = state.currentArticle;
	}
}
