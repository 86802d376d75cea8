package app.searchapi

import app.calrilor.handlers.NewspaperUtils
import app.catalog2.SortOrder
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single
import search.SearchParams

/**
 * Article search on the current service: one page of results for the params' text.
 */
object SearchApi {

    @JvmStatic
    fun search(params: SearchParams, pageSize: Int, page: Int, order: SortOrder): Single<JsonElement> =
        RestRequest(NewspaperUtils.getService(), "v1/search/articles")
            .addQueryParam("q", params.text)
            .addQueryParam("limit", pageSize.toString())
            .addQueryParam("offset", (page * pageSize).toString())
            .addQueryParam("orderBy", order.name)
            .get()
}
