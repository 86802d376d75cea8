package app.feed

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleListener as DialogCallback
import com.evsanor.pressreader.android.calrilor.PageViewToolbar
import com.evsanor.pressreader.android.oem.home.fragment.BaseOemHomeFragment
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleDialog
import reading.ReaderView

class MultiActionClickListener(
    val type: Int,
    val view: Any
) : View.OnClickListener {
    /**
     * type 0 clicks the action button, type 1 opens text view, type 2 deactivates the fragment,
     * and every other type closes the copy dialog.
     */
    override fun onClick(v: View) {
        if(type == 0)
            (view as ArticlePreviewViewHolder).actionButton.callOnClick()
        else if(type == 1)
            (view as PageViewToolbar).openView(ReaderView.Mode.TextView, null)
        else if(type == 2) {
            (view as BaseOemHomeFragment).apply {
                setActive(false)
            }
        }
        else {
            val callback = view as DialogCallback
            val dialog = callback.dialog as CopyArticleDialog
            dialog.dismiss()
        }
    }
}
