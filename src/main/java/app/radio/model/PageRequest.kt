package app.radio.model

/**
 * Where the radio starts in an issue: the article with this id (matched on its slug, url, name or
 * id), or when there is no id, the article with this number (when positive).
 */
class PageRequest(val id: String?, val number: Int)
