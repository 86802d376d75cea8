/*
 * A listener base class whose three callbacks all default to doing nothing, so a subclass that
 * skips one simply ignores that event.
 */
package com.evsanor.pressreader.android.flow.base

import app.article2.Article
import articles2.Comment

/**
 * Hears what happens in an open flow: an article refreshed, the flow emptied, or an article
 * picked together with one of its comments. Each screen overrides only what it handles.
 */
open class FlowSelectionListener {
    open fun refresh(article: Article?, isSharing: Boolean, isReloadHome: Boolean) {}

    open fun reset() {}

    open fun onArticleSelected(article: Article, comment: Comment) {}
}
