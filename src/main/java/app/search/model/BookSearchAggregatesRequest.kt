package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesRequest(
    @SerializedName("language")
    val language: BookSearchAggregatesLanguage? = null,

    @SerializedName("category")
    val category: BookSearchAggregatesCategory? = null
) {

    companion object Factory {

        /**
         * Both language and category aggregates are always requested, sorted "alpha"; parentId
         * only scopes categories, depth the levels of categories below it.
         */
        fun create(parentId: Int? = null, depth: Int? = null): BookSearchAggregatesRequest = BookSearchAggregatesRequest(
            language = BookSearchAggregatesLanguage(sort = "alpha"),
            category = BookSearchAggregatesCategory(sort = "alpha", parentId = parentId, depth = depth)
        )
    }
}
