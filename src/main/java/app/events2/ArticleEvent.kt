/*
 * Plain event wrapper around one Article; it has no value equality.
 */
package app.events2

import app.article2.Article

class ArticleEvent(val article: Article)
