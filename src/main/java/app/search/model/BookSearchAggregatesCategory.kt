/*
 * Gson request model asking for category aggregates, with a sort order, an optional id include
 * list, a parent scope and a depth; expand defaults to true.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

/**
 * parentId has no default, so every caller must pass it, even as null.
 */
data class BookSearchAggregatesCategory(

    @SerializedName("include")
    private val include: List<Int>? = null,

    @SerializedName("sort")
    private val sort: String,

    @SerializedName("expand")
    private val expand: Boolean = true,

    @SerializedName("parentId")
    private val parentId: Int?,

    @SerializedName("depth")
    private val depth: Int? = null
)
