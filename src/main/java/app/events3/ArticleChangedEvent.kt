package app.events3

import androidx.glance.appwidget.protobuf.f_2
import app.radio.model.ArticleData

/**
 * Pairs the changed article with the reason value handed to listeners.
 */
data class ArticleChangedEvent(val article: ArticleData, val reason: f_2)
