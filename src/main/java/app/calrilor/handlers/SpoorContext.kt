/*
 * Gson maps product, screen and referrer under these JSON keys; each is null by default and has no
 * setter here.
 */
package app.calrilor.handlers

import com.google.gson.annotations.SerializedName

open class SpoorContext : Issue() {
    @SerializedName("product")
    private val product: String? = null
    @SerializedName("screen")
    private val screen: String? = null
    @SerializedName("referrer")
    private val referrer: String? = null
}
