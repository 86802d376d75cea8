/*
 * Gson model of a game title with its cover image and categories. coverUrl joins a configured base
 * with the cover's imageId, and it is null when there is no cover or no imageId.
 */
package app.games.dto

import articles2.ConfigLoader

import com.google.gson.annotations.SerializedName

/**
 * coverUrl is a getter, so it reads ConfigLoader on every access and follows configuration changes
 * made after parsing.
 */
data class GameTitleDto(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("displayName") val displayName: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("slug") val slug: String? = null,
        @SerializedName("language") val language: String? = null,
        @SerializedName("cover") val cover: GameImageDto? = null,
        @SerializedName("categories") val categories: List<GameCategoryDto>? = null) {

    // Base address from the current configuration followed by the cover image id, rendered as PNG
    val coverUrl get(): String? =
            if (cover?.imageId != null) "${ConfigLoader.subject.value?.name}${cover.imageId}?encoding=png" else null
}
