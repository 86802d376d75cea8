/*
 * Gson-bound masthead data with colour and white image ids plus width and height, all nullable and
 * private, so only this class can read them.
 */
package app.featured.dto

import com.google.gson.annotations.SerializedName

data class FeaturedPublicationMastheadsDto(
    @SerializedName(value = "colorImageId")
    private val colorImageId: String?,
    @SerializedName(value = "whiteImageId")
    private val whiteImageId: String?,
    @SerializedName(value = "width")
    private val width: Int?,
    @SerializedName(value = "height")
    private val height: Int?
)
