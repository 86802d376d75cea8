/*
 * Gson-bound link element with a url, a type and optional areas; toModel converts each area
 * through FeaturedAreaDto.toModel.
 */
package featured.dto

import com.google.gson.annotations.SerializedName

class FeaturedElementDto(
    @SerializedName("url")
    private val url: String,

    @SerializedName("type")
    private val type: String,

    @SerializedName("areas")
    private val areas: List<FeaturedAreaDto>?
) {
    fun toModel(): DocumentResponse.DocumentInfo.FeaturedFormat.Element {
        return DocumentResponse.DocumentInfo.FeaturedFormat.Element(
            url = url,
            type = type,
            areas = areas?.map { it.toModel() }?: emptyList()
        )
    }
}
