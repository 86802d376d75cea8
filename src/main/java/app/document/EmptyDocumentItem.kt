package app.document

import app.article2.Article
import app.article2.IssueLayout
import app.library.LibraryItem
import articles2.PageSet

/**
 * A layout with no articles or page sets; only pages, filled by DocumentCacheLoader, carry
 * content.
 */
internal class EmptyDocumentItem(private val document: Document) : IssueLayout() {
override fun getArticles(): MutableList<Article> {
 return ArrayList()
}

override fun buildArticles(): MutableList<Article> {
 return ArrayList()
}

override fun getArticleKeyPage(num: Int): MutableList<String> {
 return ArrayList()
}

override fun articleCount(): Int {
 return 0
}

override fun getIssue(): LibraryItem {
 return document
}

override fun getPageSets(): MutableList<PageSet> {
 return ArrayList()
}

override fun findPageSet(pages: MutableSet<Int>?): PageSet? {
 return null
}

override fun getArticleKeys(): ArrayList<String> {
 return ArrayList()
}

override fun isRightToLeft(): Boolean {
 // Right-to-left follows Document.isAvailable, which is true when the direction field is "RTL".
 return document.isAvailable()
}

override fun hasArticles(): Boolean {
 return false
}

override fun hasArticlesCompat(): Boolean {
 return false
}
}
