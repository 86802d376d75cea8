/*
 * Hands out main-thread subscriptions to the config loader's stream and keeps each one in a single
 * CompositeDisposable, so one stop call disposes all of them.
 */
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
        // The configuration already loaded is not news; only later loads are passed on.
        val configs = ConfigLoader.get()
        // hasValue is read when subscribing: if a config is already held, skip(1) drops the one
        // replayed on subscription; otherwise nothing is dropped.
        val subscription = configs.skip(if (configs.hasValue()) 1L else 0L).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer)
        subscriptions.add(subscription)
        return subscription
    }

    fun stop() {
        // clear disposes every subscription but leaves the container usable, so subscribe still
        // works after stop.
        subscriptions.clear()
    }
}
