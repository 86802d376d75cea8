/*
 * A list of Collection objects that parse builds, one per JSON element, in array order.
 */
package articles2

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonArray

/**
 * The collections of a home feed or a profile, in the order the server sent them, with the
 * feed's title and the key it was loaded for.
 */
class HomeFeed : ArrayList<Collection>() {
    var title: String? = null
    var key: String? = null
    /** The profile whose collections these are (the user's id for the user's own loaded ones). */
    var profileId: String? = null

    companion object {
        /** One collection for each object of the array. */
        @JvmStatic
        fun parse(items: JsonArray): HomeFeed {
            // parse sets no title, key or profileId. Every element must be a JSON object, or
            // asJsonObject throws.
            val feed = HomeFeed()
            for (item in items) {
                feed.add(Collection(item.asJsonObject))
            }
            return feed
        }
    }
}
