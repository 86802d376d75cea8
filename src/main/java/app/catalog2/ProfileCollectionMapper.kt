/*
 * Mapper whose behavior is chosen by mode. Mode 0 turns a HomeFeed into a pair of the source
 * issue's cid and whether any feed entry has the collection id latest-news. Any other mode
 * requests the given profile's user collections from the source service and pairs each response
 * with the profile id.
 */
package app.catalog2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import articles2.HomeFeed
import app.model.UserProfile

class ProfileCollectionMapper(
    val mode: Int,
    val source: Any?
) : (Any?) -> Any? {

    override fun invoke(payload: Any?): Any? {
        when (mode) {
            0 -> {
                val params = payload as HomeFeed
                val issue = source as Issue
                val publicationId = issue.cid
                val found = params.any { it.collectionId == "latest-news" }
                return publicationId.to(found)
            }
            else -> {
                val profile = payload as UserProfile
                val service = source as Service
                val profileId = profile.profileId
                val input = CollectionRequests.getUserCollections(service, profileId)
                val mapper = CollectionsPairMapper(profile)
                // The mapper is wrapped in LambdaAdapter so that map receives an RxJava Function.
                val observer = LambdaAdapter(mapper)
                return input.map(observer)
            }
        }
    }

}
