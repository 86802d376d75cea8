/*
 * Base ViewModel whose CompositeDisposable is cleared in onCleared, plus shared width and height
 * values.
 */
package app.mylibrary.ui

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseLibraryViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    var width: Int = 0
    var height: Int = 0

    override fun onCleared() {
        disposables.clear()
    }

}
