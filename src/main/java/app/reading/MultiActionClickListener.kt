/*
 * Handles five kinds of click, each on its own target. 0 opens a preview's full article and closes
 * the details, 1 loads more into a preview state, 2 clicks a switch, 3 shows the fragment's menu
 * popup, and any other kind passes the view to the home view's long-click listener. Kind 3 keeps
 * the popup on the fragment as actionWindow.
 */
package app.reading

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.config.DisplayUtils
import app.collectiondialog.ArticlePreviewState
import app.menu.MenuAdapter
import app.ui2.ThemedListPopup
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

class MultiActionClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                with(target as ArticleDetailsView) {
                    // A preview whose full text is not shown opens the article in the reader
                    // through the host, and the details close.
                    if (article != null && !article.isFullArticle()) {
                        onPrimaryClick()
                        controller.close()
                    }
                }
            }
            1 -> {
                (target as ArticlePreviewState).loadMore()
            }
            // performClick toggles the switch and runs its own listeners, as if the switch itself
            // had been tapped.
            2 -> {
                (target as SwitchCompat).performClick()
            }
            3 -> {
                with(target as FlowFragment) {
                    val actionWindow = ThemedListPopup.createThemed(requireContext())
                    val adapter = MenuAdapter(requireContext(), menuItems)
                    // The popup width is fixed at 240 dp, converted to pixels for the current
                    // display.
                    actionWindow.setContentWidth(DisplayUtils.dpToPx(240))
                    // Gravity.RIGHT lines the drop-down up with the right
                    // edge of the menu icon (the clicked view).
                    actionWindow.setDropDownGravity(Gravity.RIGHT)
                    actionWindow.setAdapter(adapter)
                    // Anchoring to v places the drop-down beneath the clicked view.
                    actionWindow.anchorView = v
                    actionWindow.show()
                    this.actionWindow = actionWindow
                }
            }
            else -> {
                with(target as PublicationsHomeView) {
                    // v must be non-null here; if there is no listener, the click is ignored.
                    listener?.onItemLongClick(v!!)
                }
            }
        }
    }
}
