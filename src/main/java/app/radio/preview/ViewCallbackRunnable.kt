package app.radio.preview

import android.view.KeyEvent
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import app.browse.CatalogPanel

class ViewCallbackRunnable(
    val view: KeyEvent.Callback,
    val type: Int
) : Runnable {
    override fun run() {
        // type 0 refreshes a RadioPagePreview; any other type updates a CatalogPanel, and the view
        // must match the type.
        if(type == 0)
            (view as RadioPagePreview).refresh()
        else
            (view as CatalogPanel).update()
    }
}
