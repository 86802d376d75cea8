package app.radio.preview

import android.view.KeyEvent
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import app.collections.BookmarkEditDialog

class ViewCallbackRunnable(
    val view: KeyEvent.Callback,
    val type: Int
) : Runnable {
    override fun run() {
        // type 0 refreshes a RadioPagePreview; any other type updates a BookmarkEditDialog, and the view
        // must match the type.
        if(type == 0)
            (view as RadioPagePreview).updateFog()
        else
            (view as BookmarkEditDialog).updateSaveButton()
    }
}
