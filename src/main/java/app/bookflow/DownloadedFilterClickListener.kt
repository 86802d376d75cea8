package app.bookflow

import android.view.View
import com.evsanor.pressreader.android.mylibrary.FilterListAdapter

class DownloadedFilterClickListener(private val panel: FilterListAdapter, private val listener: ArticleHandler) : View.OnClickListener {
    override fun onClick(view: View) {
        // The pressed state is set even when nothing further happens.
        view.isPressed = true
        // Without a callback the click is ignored; with one it always throws.
        if (panel.callback == null) {
            return
        }
        // The filter panel's model is never assigned, so handling the selection always fails here
        throw UninitializedPropertyAccessException("lateinit property model has not been initialized")
    }
}
