package bookdata

/** The books to fetch from the books catalog, by their ids. */
data class BooksIdQuery(val ids: List<String>)
