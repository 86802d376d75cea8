/*
 * ViewModel that keeps the flow screen's shared objects across configuration changes. The page
 * selector and app config are passed in, and the translation controller is fetched from AppRoot
 * once, at construction. The nullable fields start empty and are assigned from outside.
 */
package app.dialog2

import com.evsanor.pressreader.android.flow.base.FlowSelectionListener
import androidx.lifecycle.ViewModel
import app.article2.Article
import app.collectiondialog.ArticlePreviewState
import app.config.AppConfig
import app.di5.AppRoot
import app.listeners.PageSelector
import listeners.ArticleListener
import app.bookmarks.Bookmarks
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter

class FlowViewModel(
    val articlePreviewLayoutManager: PageSelector,
    val appConfiguration: AppConfig,
) : ViewModel() {

    var bookmarks: Bookmarks? = null
    var articleListener: ArticleListener? = null
    val translationController = AppRoot.getInstance().translationController
    var widgetState: FlowSelectionListener? = null
    var nativeFlow: ArticlePopupPresenter? = null
    var previewState: ArticlePreviewState? = null
    var articleRef: Article? = null

    /**
     * When the ViewModel is cleared, this drops the popup presenter's listener and menu controller
     * and disposes its subscriptions, so nothing keeps calling into the finished screen; it is
     * skipped if no presenter was ever set.
     */
    override fun onCleared() {
        nativeFlow?.run {
            listener = null
            disposables.dispose()
            popup?.menuController = null
        }
    }
}
