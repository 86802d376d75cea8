/*
 * Gson-bound page of a featured document, holding its page number, integer size, an optional image
 * id and an optional element list; toModel builds a FeaturedFormat.Page and converts each element
 * through FeaturedElementDto.toModel.
 */
package featured.dto

import com.google.gson.annotations.SerializedName

data class FeaturedDocumentFormatPageDto(
    @SerializedName("pageNumber")
    private val pageNumber: Int,

    @SerializedName("width")
    private val width: Int,

    @SerializedName("height")
    private val height: Int,

    @SerializedName("imageId")
    private val imageId: String?,

    @SerializedName("elements")
    private val elements: List<FeaturedElementDto>?
) {
    fun toModel(): DocumentResponse.DocumentInfo.FeaturedFormat.Page {
        return DocumentResponse.DocumentInfo.FeaturedFormat.Page(
            pageNumber = pageNumber,
            width = width,
            height = height,
            imageId = imageId,
            elements = elements?.map { it.toModel() }
        )
    }
}
