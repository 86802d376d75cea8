/*
 * Builds a UserProfile from a JSON element, and exposes one shared instance to Java as a static
 * field.
 */
package app.catalog2

import app.model.UserProfile
import com.google.gson.JsonElement

class ProfileWrapper : (JsonElement) -> UserProfile {
    override fun invoke(input: JsonElement): UserProfile {
        return UserProfile(input)
    }

    companion object {
        @JvmField
        val instance = ProfileWrapper()
    }
}
