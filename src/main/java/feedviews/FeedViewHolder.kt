package feedviews

import app.feed.BaseArticleViewHolder

/** A row holder of the article feeds, whatever item it binds. */
typealias FeedViewHolder = BaseArticleViewHolder<*>
