/*
 * Base ViewModel holding shared paging and query state, plus a CompositeDisposable that is
 * disposed when the ViewModel is cleared.
 */
package app.handlers

import androidx.lifecycle.ViewModel

abstract class CompositeViewModel : ViewModel() {
    @JvmField
    val disposables = io.reactivex.disposables.CompositeDisposable()

    @JvmField
    var position = 0

    @JvmField
    var total = 0

    @JvmField
    var query: String? = ""

    override fun onCleared() {
        disposables.dispose()
    }
}
