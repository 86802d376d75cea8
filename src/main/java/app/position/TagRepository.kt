/*
 * Searches personalization tags over REST, paging with the caller's offset and a page size taken
 * from options.index, and maps the reply into interests with TagListMapper.
 */
package app.position

import catalog2.Interest
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

class TagRepository(
    private val options: Position,
) {
    //region Tags
    fun searchTags(
        service: Service,
        query: String,
        offset: Int
    ): Single<List<Interest>> {
        return RestRequest(service, "personalization/v1/tags/search").run {
            addQueryParam("query", query)
            addQueryParam("offset", offset.toString())
            addQueryParam("limit", options.index.toString())
            get()
        }.map(TagListMapper(this))
    }
    //endregion
}
