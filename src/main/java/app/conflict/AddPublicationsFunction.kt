package app.conflict

import app.functions.ConsumerAdapter
import app.publications.PublicationLookup
import app.publications.PublicationSaver
import app.publications.PublicationsRepository
import com.evsanor.pressreader.android.core.Service
import ix.d_2
import kx.t_2
import px.k_2
import px.p_2
import yx.a_2

class AddPublicationsFunction(val service: Service) : Function1<Any?, Any?> {
    /**
     * Looks up one publication by cid and saves it to the service.
     */
    override fun invoke(input: Any?): Any? {
        val cid = input as String
        val repository = PublicationsRepository()
        val lookup = PublicationLookup(repository, cid)
        val single = p_2(lookup)
        val subscribed = single.m(a_2.b)
        val saver = PublicationSaver(repository, service)
        val onSuccess = ConsumerAdapter(saver, 1)
        val withSuccess = k_2(subscribed, onSuccess)
        val completable = kx.k_2(withSuccess)
        // Turn the completable into an observable, using the fused form when it has one
        return if ((completable as Any) is d_2<*>) (completable as d_2<*>).c() else t_2<Any?>(completable)
    }
}
