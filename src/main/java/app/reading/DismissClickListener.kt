/*
 * Handles a dismissing click. Kind 0 hands the details view to its static dismiss handler, and any
 * other kind closes the fragment's action window and opens the font size sheet.
 */
package app.reading

import android.content.Context
import android.view.View
import app.collections.FontSizeBottomSheet
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

class DismissClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                ArticleDetailsView.onDismissClick(target as ArticleDetailsView)
            }
            else -> {
                with(target as FlowFragment) {
                    // actionWindow is the popup that kind 3 of MultiActionClickListener stores on
                    // the fragment.
                    actionWindow.dismiss()
                    val context: Context = requireContext()
                    FontSizeBottomSheet(context).show()
                }
            }
        }
    }
}
