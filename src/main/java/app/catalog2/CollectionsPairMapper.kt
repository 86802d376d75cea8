/*
 * Pairs a collections JSON response with the profile id of the profile given at construction. It
 * extends Lambda with arity 1 so that LambdaAdapter can wrap it.
 */
package app.catalog2

import com.google.gson.JsonElement
import app.model.UserProfile
import kotlin.jvm.internal.Lambda

class CollectionsPairMapper(
        val profile: UserProfile
) : Lambda<Pair<String, JsonElement>>(1), (JsonElement) -> Pair<String, JsonElement> {

    override fun invoke(response: JsonElement): Pair<String, JsonElement> {
          val profileId = profile.profileId
          return profileId.to(response)
    }
}
