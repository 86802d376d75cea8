package app.events3

import events.ArticleChangeReason
import app.radio.model.ArticleData

/**
 * Pairs the changed article with the reason value handed to listeners.
 */
data class ArticleChangedEvent(val article: ArticleData, val reason: ArticleChangeReason)

/** The reason the players give when they move on to the next article. */
val EventShowNext = ArticleChangeReason.SHOW_NEXT
