package tracking

import com.google.gson.annotations.SerializedName

/**
 * The barrier's component in a tracking event; Gson writes it under the keys given here.
 */
data class BarrierComponent(
    @SerializedName("id") private val id: String? = null,
    @SerializedName("name") private val name: String? = null,
    @SerializedName("type") private val type: String? = null
)
