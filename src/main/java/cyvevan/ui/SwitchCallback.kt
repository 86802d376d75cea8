package cyvevan.ui

import app.collectiondialog.ArticlePreviewState
import app.collections.CollectionsDialog
import app.downloads.Resource
import app.di5.AppRoot
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.theborneopost.android.R

class SwitchCallback(
    val kind: Int,
    val target: Any
) : io.reactivex.functions.Function<Any?, Any?> {
    /**
     * With kind 1 the argument must be a List and the target an ArticlePreviewState; with any
     * other kind the target must be a one-argument function.
     */
    override fun apply(o: Any): Any? {
        // Kind 1 converts a list result; any other kind forwards to the wrapped function
        when (kind) {
            1 -> {
                (target as ArticlePreviewState)
                return io.reactivex.Observable.just(o as List<*>)
            }
            else -> {
                return (target as (Any?) -> Any?).invoke(o) as Resource<*>?
            }
        }
    }

    /**
     * Opens the collections dialog of the current service (no collection selected) before
     * dismissing the options dialog; the target must be a FlowFragment.
     */
    fun onItemChosen(i: Int) {
        (target as FlowFragment)
        CollectionsDialog(
            androidx.appcompat.view.ContextThemeWrapper(target.requireContext(), R.style.Theme_Pressreader),
            AppRoot.getInstance().serviceManager.currentService,
            null,
            null
        ).show()
        (target).optionsDialog.dismiss()
    }
}
