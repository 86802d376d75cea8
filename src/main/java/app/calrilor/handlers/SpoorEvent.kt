/*
 * Event payload for Gson, with category, action and context, device and user blocks under their
 * JSON keys.
 */
package app.calrilor.handlers

import com.google.gson.annotations.SerializedName

data class SpoorEvent constructor(
    @SerializedName("category")
    private val category: String,
    @SerializedName("action")
    private var action: String?,
    @SerializedName("context")
    private var context: Issue?,
    @SerializedName("device")
    private var device: SpoorDevice?,
    @SerializedName("user")
    private var user: SpoorUser?
) {
    /**
     * The no-argument form builds a page event with an empty context, device and user, and leaves
     * action null.
     */
    constructor() : this("page", null, SpoorContext(), SpoorDevice(null), SpoorUser(null))

    override fun toString(): String {
        return "SpoorEvent(category=$category, action=$action, context=$context, device=$device, user=$user)"
    }
}
