/*
 * Layout for a Document without articles: article lists and keys are empty, page sets stay empty,
 * and pages are filled in by DocumentCacheLoader.
 */
package app.document

import app.article2.Article
import app.article2.IssueLayout
import app.library.LibraryItem
import articles2.PageSet

internal class EmptyDocumentItem(private val document: Document) : IssueLayout() {
override val articles: List<Article>
 get() = ArrayList()

override fun buildArticles(): List<Article> {
 return ArrayList()
}

override fun getArticleKeyPage(num: Int): List<String> {
 return ArrayList()
}

override val articleCount: Int
 get() = 0

override fun getIssue(): LibraryItem {
 return document
}

/**
 * The setter discards the value, so every read returns a new empty list.
 */
override var pageSets: List<PageSet>?
 get() = ArrayList()
 set(value) {}

override fun findPageSet(pages: Set<Int>?): PageSet? {
 // No page set can match, since none exist.
 return null
}

override val articleKeys: ArrayList<String>?
 get() = ArrayList()

// Right-to-left follows the document's direction field ("RTL"), as Document keeps it.
override val isRightToLeft: Boolean
 get() = document.rightToLeft

override fun hasArticles(): Boolean {
 return false
}

override fun hasArticlesCompat(): Boolean {
 return false
}
}
