/*
 * User block of an event; Gson writes ftGuid under the key ft_guid.
 */
package app.calrilor.handlers

import com.google.gson.annotations.SerializedName

data class SpoorUser(@SerializedName("ft_guid") var ftGuid: String? = null) {
    override fun toString(): String {
        return "User(ftGuid=$ftGuid)"
    }
}
