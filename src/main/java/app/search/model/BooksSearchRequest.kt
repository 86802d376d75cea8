package app.search.model

import com.google.gson.annotations.SerializedName

/**
 * The body of a book search. Unset fields are sent as JSON nulls; groupBy names the field the
 * results are grouped by.
 */
data class BooksSearchRequest(
    @SerializedName("query")
    val query: String?,

    @SerializedName("keywords")
    val keywords: List<String>?,

    @SerializedName("ids")
    val ids: List<Int>?,

    @SerializedName("categoryIds")
    val categoryIds: List<Int>?,

    @SerializedName("contributors")
    val contributors: List<BookSearchContributorRequest>?,

    @SerializedName("count")
    val count: Int,

    @SerializedName("categories")
    val categories: List<BookCategory>?,

    @SerializedName("groupBy")
    val groupBy: String? = null,

    @SerializedName("aggregates")
    val aggregates: BookSearchAggregatesRequest?,

    @SerializedName("languageIds")
    val languageIds: List<Int>?,

    @SerializedName("sort")
    val sort: String? = null
)
