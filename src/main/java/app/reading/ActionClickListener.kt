/*
 * Routes a click by kind: 0 runs the details view's primary click, 1 hides the filter popup, and
 * any other value posts a radio event through the fragment.
 */
package app.reading

import android.view.View
import app.events2.ToolbarItem
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.view.FilterPopup

/**
 * target must be of the type that its kind casts to, or onClick throws ClassCastException.
 */
class ActionClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                (target as ArticleDetailsView).onPrimaryClick()
            }
            1 -> {
                (target as FilterPopup).setShowPopup(false)
            }
            else -> {
                (target as FlowFragment).postTranslationEvent(ToolbarItem.ItemKind.Radio)
            }
        }
    }
}
