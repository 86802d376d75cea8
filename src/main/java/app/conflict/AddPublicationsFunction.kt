/*
 * Turns one publication cid into an Observable that first looks the publication up through a fresh
 * repository and then hands the result to a saver bound to the given Service.
 */
package app.conflict

import app.catalog2.NewspaperCidCallable as PublicationLookup
import app.catalog2.NewspaperSelectHandler as PublicationSaver
import app.catalog2.NewspaperCatalogRepository as PublicationsRepository
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class AddPublicationsFunction(val service: Service) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        // The input must be a String cid; any other type fails this cast.
        val cid = input as String
        val repository = PublicationsRepository()
        val lookup = PublicationLookup(repository, cid)
        // fromCallable defers the lookup, so nothing runs until the returned Observable is
        // subscribed.
        val single = Single.fromCallable(lookup)
        // The lookup result is delivered on the computation scheduler before the saver runs.
        val subscribed = single.observeOn(Schedulers.computation())
        val saver = PublicationSaver(repository, service, true)
        val completable = subscribed.flatMapCompletable { saver(it) }
        // Turn the completable into an observable
        return completable.toObservable<Any?>()
    }
}
