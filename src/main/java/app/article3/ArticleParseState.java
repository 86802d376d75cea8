/*
 * Mutable state that the article listeners share during one parse pass.
 */
package app.article3;

import java.util.ArrayList;

import app.article2.Article;
import app.article2.Page;

public final class ArticleParseState {
	public Article currentArticle;
	public Page issueInfo;
	public ArrayList articles;
}
