/*
 * The composite is created together with the presenter and is never replaced.
 */
package app.presenter

import io.reactivex.disposables.CompositeDisposable

/** A view's presenter; its requests are kept in [disposables], so they end with the view. */
open class BasePresenter {
    val disposables = CompositeDisposable()
}
