/*
 * Device block of an event; Gson writes spoorId under the JSON key spoor_id.
 */
package app.calrilor.handlers

import com.google.gson.annotations.SerializedName

data class SpoorDevice(@SerializedName("spoor_id") var spoorId: String? = null) {
    override fun toString(): String {
        return "Device(spoorId=" + spoorId + ')'
    }
}
