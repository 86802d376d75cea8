/*
 * Gson-mapped payload holding a nullable list of featured items, where each entry may also be
 * null, plus private meta.
 */
package app.featured.dto

import app.meta.MetaDto
import com.google.gson.annotations.SerializedName
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedItem as FeaturedHotSpot

data class FeaturedHotSpotPublicationsDto(
    @SerializedName(value = "items")
    val items: List<FeaturedHotSpot?>?,
    @SerializedName(value = "meta")
    private val meta: MetaDto?
)
