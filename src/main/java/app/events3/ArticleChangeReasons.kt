/*
 * Top-level constants naming each ArticleChangeReason, so callers can pass a reason without
 * qualifying ArticleChangeReason.
 */
package app.events3

import events.ArticleChangeReason

/** The reasons the players give when they step through an issue's articles and sections. */
val EventForward = ArticleChangeReason.FORWARD
val EventBackward = ArticleChangeReason.BACKWARD
val EventSectionForward = ArticleChangeReason.SECTION_FORWARD
val EventSectionBackward = ArticleChangeReason.SECTION_BACKWARD
val EventArticleEnd = ArticleChangeReason.ARTICLE_END
