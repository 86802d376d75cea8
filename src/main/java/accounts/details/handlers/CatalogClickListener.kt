package accounts.details.handlers

import android.view.View
import app.di5.AppRoot
import app.downloads.ApiResponse
import app.router.Navigator
import app.search3.SearchAdapter.LocalStoreBaseItem as CatalogHolder
import app.search3.OpenIssueConsumer
import com.evsanor.pressreader.android.core.catalog.Issue

/**
 * kind 0 is a dialog button with an optional action; any other kind opens a catalog issue from
 * search results.
 */
class CatalogClickListener(private val kind: Int, private val payload: Any?, private val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Dialog button: run the optional action, then close the dialog
            0 -> {
                val self = payload as(() -> Unit)?
                val dialog = target as SheetDialog
                self?.invoke()
                dialog.dismiss()
            }
            else -> {
                val self = payload as CatalogHolder
                // The search view is reset before the issue is fetched, so it is cleared even if
                // the fetch fails.
                self.adapter.searchView.onCloseClicked()
                val issue = target as Issue
                AppRoot.instance().uiTracker.trackEvent(Navigator.ContextLookup.findActivity(self.adapter.searchView.context), "title", issue.alias)
                // The title's catalog entry is read off the main thread, observed on the main-thread
                // scheduler and handed to OpenIssueConsumer, with
                // io.reactivex.internal.functions.Functions.ON_ERROR_MISSING as the second argument.
                io.reactivex.Single.fromCallable { ApiResponse(AppRoot.instance().getNewspaperProvider().getNewspaper(null, issue.cid)) }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                io.reactivex.internal.observers.ConsumerSingleObserver(
                                        OpenIssueConsumer(self.adapter, issue),
                                        io.reactivex.internal.functions.Functions.ON_ERROR_MISSING))
            }
        }
    }
}
