/*
 * Gson model of an image reference, used as GameTitleDto.cover.
 */
package app.games.dto

import com.google.gson.annotations.SerializedName

/**
 * Only imageId feeds GameTitleDto.coverUrl; width and height may be absent and stay null.
 */
data class GameImageDto(
        @SerializedName("imageId") val imageId: String? = null,
        @SerializedName("contentType") val contentType: String? = null,
        @SerializedName("width") val width: Int? = null,
        @SerializedName("height") val height: Int? = null
)
