/*
 * Converts a server section, which Gson reads through the serialized names, into the
 * FeaturedFormat model.
 */
package featured.dto

import com.google.gson.annotations.SerializedName

/** A section of a featured document, as the server sends it. */
data class FeaturedSectionDto(
    @SerializedName("id")
    private val id: String?,
    @SerializedName("title")
    private val title: String?,
    @SerializedName("type")
    private val type: String?,
    @SerializedName("pages")
    private val pages: List<FeaturedDocumentFormatPageDto>?
) {
    /**
     * Each page is converted by its own toModel; a missing pages list stays null rather than
     * becoming empty.
     */
    fun toModel(): DocumentResponse.DocumentInfo.FeaturedFormat {
        return DocumentResponse.DocumentInfo.FeaturedFormat(id, title, type, pages?.map { it.toModel() })
    }
}
