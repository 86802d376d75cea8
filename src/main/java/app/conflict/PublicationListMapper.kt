/*
 * Expands a list of publication cids into one AddPublicationsFunction Observable per cid. flatMap
 * merges them, so the adds can run concurrently.
 */
package app.conflict

import io.reactivex.Observable
import io.reactivex.ObservableSource
import com.evsanor.pressreader.android.core.Service

class PublicationListMapper(val service: Service) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        val list = input as List<*>
        val publications = Observable.fromIterable(list)
        val addPublications = AddPublicationsFunction(service)
        val map = publications.flatMap(
            PublicationMapper(0, addPublications) as io.reactivex.functions.Function<Any?, ObservableSource<Any>>
        )
        // ignoreElements drops the emitted values and keeps only completion or the first error.
        return map.ignoreElements()
    }
}
