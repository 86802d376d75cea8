package app.events3

import androidx.glance.appwidget.protobuf.f_2
import app.articles.ArticleData

/**
 * Pairs the changed article with the reason value handed to listeners.
 */
data class ArticleChangedEvent(val article: ArticleData, val reason: f_2)
