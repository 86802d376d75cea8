/*
 * On the cell's first pre-draw this listener unregisters itself. If the cell still carries the
 * expected tag, it retags the cell with a hash of the interest id. When the interest has an image,
 * it takes one config value, builds an image URL sized to the cell width and delivers it on the
 * main thread to InterestCellClickLambda. That subscription is added to the host's disposables.
 */
package app.publications.callbacks

import android.view.ViewTreeObserver
import com.evsanor.pressreader.android.publications.view.PopupMenuController
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import com.evsanor.pressreader.android.publications.view.InterestCellClickLambda
import catalog2.Interest
import catalog2.ImageUrlBuilder
import app.auth.providers.ConsumerFunction
import articles2.ConfigLoader

class InterestCellPreDrawListener(
        private val cell: SearchResultsInterestCell,
        private val tag: Int,
        private val host: PopupMenuController,
        private val item: Interest) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removing itself first means the work runs only once per registration.
        cell.viewTreeObserver.removeOnPreDrawListener(this)
        // Work happens only if the tag still equals the one captured when the listener was made;
        // otherwise nothing is retagged or loaded.
        if (cell.tag == tag) {
            val id = item.id.hashCode()
            // The same id hash is handed to InterestCellClickLambda below.
            cell.tag = id

            if (item.imageId != null) {
                // Width is read here because pre-draw runs after layout has sized the cell.
                val imageCacheSize = cell.width
                // A subject never emits null (RxJava 2), so the loaded config is always present.
                val images = ConfigLoader.get().firstOrError().map { ImageUrlBuilder(item, imageCacheSize)(it!!) }
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // Errors go to ON_ERROR_MISSING, which in RxJava 2 passes them to the global
                // RxJavaPlugins error handler.
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver(ConsumerFunction(InterestCellClickLambda(cell, id, host, imageCacheSize)), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING)
                images.subscribe(observer)
                // Tracking the observer lets the host dispose a load that is still pending.
                host.disposables.add(observer)
            }
        }
        // Returning true lets the current frame draw.
        return true
    }
}
