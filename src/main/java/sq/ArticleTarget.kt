package sq

/**
 * Where the radio starts in an issue: the article with this id (matched on its slug, url, name or
 * id), or when there is no id, the article with this number (when positive).
 */
class ArticleTarget(val id: String?, val number: Int)
