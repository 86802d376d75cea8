/*
 * Gson-bound thumbnail size and image id, all nullable; toModel passes them unchanged into
 * DocumentInfo.Thumbnail, so absent JSON fields stay null in the model.
 */
package featured.dto

import com.google.gson.annotations.SerializedName

data class FeaturedDocumentThumbnailDto(
    @SerializedName("width")
    private val width: Int?,

    @SerializedName("height")
    private val height: Int?,

    @SerializedName("imageId")
    private val imageId: String?
) {
    fun toModel(): DocumentResponse.DocumentInfo.Thumbnail {
        return DocumentResponse.DocumentInfo.Thumbnail(
            width = width,
            height = height,
            imageId = imageId
        )
    }
}
