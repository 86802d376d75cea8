/*
 * Gson-bound rectangle of doubles that toModel copies field for field into the FeaturedFormat.Area
 * model, with no scaling, rounding or validation on the way.
 */
package featured.dto

import com.google.gson.annotations.SerializedName

class FeaturedAreaDto (
    @SerializedName("x")
    private val x: Double,

    @SerializedName("y")
    private val y: Double,

    @SerializedName("width")
    private val width: Double,

    @SerializedName("height")
    private val height: Double
) {
    fun toModel(): DocumentResponse.DocumentInfo.FeaturedFormat.Area {
        return DocumentResponse.DocumentInfo.FeaturedFormat.Area(
            x=x,
            y=y,
            width=width,
            height=height
        )
    }
}
