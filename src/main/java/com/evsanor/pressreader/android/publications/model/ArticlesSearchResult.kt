package com.evsanor.pressreader.android.publications.model

/**
 * Articles found for a search query; startOffset is where this load's items begin.
 */
data class ArticlesSearchResult(
    val items: List<Any?>,
    val startOffset: Int,
    val query: String?
)
