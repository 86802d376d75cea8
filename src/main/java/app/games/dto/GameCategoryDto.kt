/*
 * Gson model of one game category, also nested in GameTitleDto.categories.
 */
package app.games.dto

import com.google.gson.annotations.SerializedName

/**
 * Absent JSON keys keep the defaults: id 0, strings null.
 */
data class GameCategoryDto(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("slug") val slug: String? = null,
        @SerializedName("displayName") val displayName: String? = null,
        @SerializedName("description") val description: String? = null
)
