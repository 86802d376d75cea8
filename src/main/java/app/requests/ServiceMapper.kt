/*
 * Used as an RxJava flatMap function: the id that the previous step emits is cast to String and
 * turned into the Single that requests that page set's direct link. Input that is not a String
 * fails with a ClassCastException.
 */
package app.requests

import app.catalog2.PageSetRequests
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Kind 1 (the one callers use): the id of a page set just created on the service, mapped to the
 * request of that page set's direct link.
 */
class ServiceMapper(private val kind: Int, private val service: Service) : Function<Any, SingleSource<JsonElement>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(pageSetId: Any): SingleSource<JsonElement> =
        PageSetRequests.fetchDirectLink(service, pageSetId as String) as Single<JsonElement>
}
