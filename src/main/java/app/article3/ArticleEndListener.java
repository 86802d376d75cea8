/*
 * Finishes an article when its element closes. Each text block parser's current block is copied
 * into a field of the article held in the shared parse state, and that parser's block is then
 * cleared so the next article starts empty. The builder's region list is moved over, defaults are
 * filled in, and the article is appended to the state's list. It relies on the start listener
 * having set state.currentArticle for the same element.
 */
package app.article3;

import android.sax.EndElementListener;

import app.article2.Article2.ArticleBuilder;
import app.article2.IssueLayout;
import app.article2.TextBlock;
import app.article2.TextBlock.TextBlockParser;

import java.util.ArrayList;
import java.util.Collections;

public final class ArticleEndListener implements EndElementListener {
	public final ArticleParseState state;
	public final TextBlockParser headline;
	public final TextBlockParser author;
	public final TextBlockParser summary;
	public final TextBlockParser thumbnail;
	public final TextBlockParser link;
	public final TextBlockParser tags;
	public final ArticleBuilder articleRef;
	public final IssueLayout issueContext;

	public ArticleEndListener(
			ArticleParseState state,
			TextBlockParser headline,
			TextBlockParser author,
			TextBlockParser summary,
			TextBlockParser thumbnail,
			TextBlockParser link,
			TextBlockParser tags,
			ArticleBuilder articleRef,
			IssueLayout issueContext) {
		this.state = state;
		this.headline = headline;
		this.author = author;
		this.summary = summary;
		this.thumbnail = thumbnail;
		this.link = link;
		this.tags = tags;
		this.articleRef = articleRef;
		this.issueContext = issueContext;
	}

	@Override
	public final void end() {
		state.currentArticle.headline = headline.getCurrentBlock();
		headline.block = null;

		state.currentArticle.caption = author.getCurrentBlock();
		author.block = null;

		state.currentArticle.credit = summary.getCurrentBlock();
		summary.block = null;

		// A present thumbnail becomes a one-element read-only list; without one, fallbackImages is
		// an empty mutable list, so it is never left null.
		TextBlock thumb = thumbnail.getCurrentBlock();
		if (thumb != null) {
			state.currentArticle.fallbackImages = Collections
					.unmodifiableList(new ArrayList<>(Collections.singletonList(thumb)));
		} else {
			state.currentArticle.fallbackImages = new ArrayList<>();
		}
		thumbnail.block = null;

		link.getCurrentBlock();
		link.block = null;

		state.currentArticle.lead = tags.getCurrentBlock();
		tags.block = null;

		// The list is handed over and the builder's reference is nulled, so the next article does
		// not share it.
		state.currentArticle.regions = articleRef.articles;
		articleRef.articles = null;

		if (state.articles == null) {
			state.articles = new ArrayList<>();
		}
		// A missing headline is replaced by an empty TextBlock.
		if (state.currentArticle.headline == null) {
			state.currentArticle.headline = new TextBlock();
		}

		// Issue metadata is loaded lazily for the first article that finds it null; byline and
		// subtitle both take its text.
		if (issueContext.getIssue().metadata == null) {
			issueContext.getIssue().loadMetadata();
		}
		state.currentArticle.byline = issueContext.getIssue().metadata.text;
		state.currentArticle.subtitle = issueContext.getIssue().metadata.text;
		state.articles.add(state.currentArticle);
	}
}
