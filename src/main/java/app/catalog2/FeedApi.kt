/*
 * Builds REST GET requests against the given service: the feed-page request, and a social profile
 * lookup whose reply is mapped through ProfileWrapper.instance. The profile id is URL-encoded
 * before it is put into the path.
 */
package app.catalog2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single
import app.model.UserProfile
import java.net.URLEncoder

/**
 * Pages of the latest-news feed, which the server serves as the home feed (v1/homefeed/items, as
 * HomeFeedApi asks for it): each reply carries the token of the next page, and an empty token asks
 * for the first one.
 */
class FeedApi {

    /**
     * Each call builds a new request; callers page through the feed by passing the token from the
     * previous reply.
     */
    fun getLatestNews(service: Service, feedName: String, token: String): Single<JsonElement> {
        val request = RestRequest(service, "v1/homefeed/items")
        // The token parameter is added only when the token is not empty, so "" requests the first
        // page.
        if (token.isNotEmpty()) {
            request.addQueryParam("token", token)
        }
        return request.get()
    }
}

/** The social profile that owns a collection, read from social/profiles/{profileId}. */
fun fetchOwner(service: Service, profileId: String): Single<UserProfile> =
    RestRequest(service, "social/profiles/" + URLEncoder.encode(profileId)).get()
        .map { ProfileWrapper.instance(it) }
