package app.feed

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleListener as DialogCallback
import com.evsanor.pressreader.android.calrilor.PageViewToolbar
import com.evsanor.pressreader.android.oem.home.fragment.BaseOemHomeFragment
import app.events2.ToolbarItem

class MultiActionClickListener(
    val type: Int,
    val view: Any
) : View.OnClickListener {
    /**
     * type 0 clicks the similar-articles button, type 1 posts the toolbar's text view item, type 2 deactivates the fragment,
     * and every other type closes the copy dialog.
     */
    override fun onClick(v: View) {
        if(type == 0)
            (view as ArticlePreviewViewHolder).similarCount?.callOnClick()
        else if(type == 1)
            PageViewToolbar.postToolbarItem(ToolbarItem.ItemKind.TextView, view as PageViewToolbar)
        else if(type == 2) {
            (view as BaseOemHomeFragment).apply {
                setActive(false)
            }
        }
        else {
            val callback = view as DialogCallback
            val dialog = callback.dialog
            dialog.dismiss()
        }
    }
}
