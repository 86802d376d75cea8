package app.catalog3

import articles2.ConfigLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Tells the screens that show mastheads when the service's configuration, which holds the base of
 * the masthead image addresses, is loaded again; stop() ends every subscription it gave out.
 */
class MastheadManager {
    private val subscriptions = CompositeDisposable()

    fun subscribe(consumer: Consumer<Any?>): Disposable {
        val subscription = ConfigLoader.get().skip(1).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer)
        subscriptions.add(subscription)
        return subscription
    }

    fun stop() {
        subscriptions.clear()
    }
}
