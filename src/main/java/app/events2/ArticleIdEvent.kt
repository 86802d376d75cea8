/*
 * Plain wrapper around an article id string, compared by identity, not value.
 */
package app.events2

class ArticleIdEvent(val articleId: String)
