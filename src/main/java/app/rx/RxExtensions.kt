package app.rx

import app.db2.NoOpRunnable
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

fun CompositeDisposable.addDisposable(disposable: Disposable) {
    add(disposable)
}

/** The same, from the subscription's side. */
fun Disposable.addDisposable(disposables: CompositeDisposable) {
    disposables.add(this)
}

/**
 * Subscribes with a no-op completion and logs any error; the returned observer can be disposed.
 */
fun Completable.subscribeLogged(): Disposable =
    subscribe(NoOpRunnable(), Consumer { ErrorLogActionB(it) })

/** The same for a single whose value nobody needs. */
fun <T> Single<T>.subscribeLogged(): Disposable = subscribeLoggedObservable()

/**
 * Same as subscribeLogged for a single, using EventTracker for values and logging errors.
 */
fun <T> Single<T>.subscribeLoggedObservable(): Disposable =
    subscribe(EventTracker<T>(), Consumer { ErrorLogActionC(it) })

/** The same helpers for callers that name the file. */
object RxExtensions {
    @JvmStatic
    fun add(disposables: CompositeDisposable, disposable: Disposable) {
        disposables.add(disposable)
    }

    @JvmStatic
    fun addDisposable(disposables: CompositeDisposable, disposable: Disposable) = disposables.addDisposable(disposable)

    @JvmStatic
    fun <T> subscribeLogged(single: Single<T>): Disposable = single.subscribeLogged()

    @JvmStatic
    fun <T> subscribeLoggedObservable(single: Single<T>): Disposable = single.subscribeLoggedObservable()

    /** Runs the completable in the background of the caller's disposables, logging a failure. */
    @JvmStatic
    fun bindSubscriber(completable: Completable): Disposable = completable.subscribeLogged()

    /** Subscribes for the side effects only; a failure is logged and goes no further. */
    @JvmStatic
    fun <T> subscribeQuietly(single: Single<T>): Disposable = single.subscribe(Functions.emptyConsumer(), Consumer { ErrorLogActionA(it) })
}
