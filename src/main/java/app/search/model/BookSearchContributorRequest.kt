/*
 * Gson request model naming a contributor by numeric id and role string.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class BookSearchContributorRequest(
    @SerializedName("id")
    val id: Int,

    @SerializedName("role")
    val role: String
)
