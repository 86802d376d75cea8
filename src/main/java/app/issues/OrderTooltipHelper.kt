/*
 * Configures the order screen's two tips, one about favourites and one about the ixnotor switch.
 * bindTips sets their text, visibility and placement from the tip names it receives, and
 * updateTips records a dismissal in the user settings. The favourites tip is placed below the
 * action bar by an offset. The ixnotor tip is positioned from the switch's on-screen bounds.
 */
package app.issues

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.config.DisplayUtils
import app.tips.TipController
import app.ui2.ViewBounds
import com.facebook.login.R
import com.evsanor.pressreader.android.tooltips.ToolTipView
import com.evsanor.pressreader.android.ui.NewOrderFragment

class OrderTooltipHelper(
    activity: androidx.fragment.app.FragmentActivity,
    private val owner: NewOrderFragment,
    view: View,
) : TipController(activity, view) {

    override fun bindTips(
        viewRoot: View,
        tipNameList: List<String>,
    ) {
        // The offset is the action bar height minus 5 dp; with a 112 px dimension at density 2 it
        // is 112 - 10 = 102 px.
        val offset = (
            owner
                .resources
                .getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) -
                (5 * DisplayUtils.density)
            ).toInt()
        val favoritesTip = viewRoot.findViewById<ToolTipView>(com.evsanor.theborneopost.android.R.id.tipsFavorites)
        favoritesTip.textView.setText(com.evsanor.theborneopost.android.R.string.tips_order_favorites_appear_first)
        // The favourites tip shows only when its name is listed and the order has favourites;
        // otherwise it is GONE and takes no space.
        favoritesTip.setVisibility(
                if (tipNameList.contains("order_favorites_invisibility") &&
                                owner
                                        .orderState()
                                        .hasFavorites()
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        )
        favoritesTip.setArrowVisibility(false, true, false, false)
        val favoritesTipLayoutParams = favoritesTip.bubbleView.layoutParams as LinearLayout.LayoutParams
        favoritesTipLayoutParams.gravity = Gravity.RIGHT
        val favoritesTipParams = favoritesTip.layoutParams as RelativeLayout.LayoutParams
        favoritesTipParams.topMargin = offset
        val ixnotorTip = viewRoot.findViewById<ToolTipView>(com.evsanor.theborneopost.android.R.id.tipsIxnotor)
        ixnotorTip.textView.setText(com.evsanor.theborneopost.android.R.string.tips_order_ixnotor_download_when_available)
        ixnotorTip.setVisibility(
                if (tipNameList.contains("order_ixnotor_invisibility")) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        )
        // Both rects stay empty when the switch is null, so the tip is then shown against
        // zero-sized bounds, and on phones its text width becomes 0.
        var left: Rect = Rect()
        var right: Rect = Rect()
        val sw_ixnotor = owner.ixnoTorSwitch
        if (sw_ixnotor != null) {
            ViewBounds.computeViewRect(sw_ixnotor, left, right)
        }
        if (!DisplayUtils.isTablet()) {
            // On phones the text is narrowed to 90% of the left rect's width and capped at three
            // lines; a 400 px rect gives 360 px.
            ixnotorTip.textView.width = (left.width() * 0.9f).toInt()
            ixnotorTip.textView.maxLines = 3
        }
        // show runs on every bindTips call, after the visibility has been set above.
        ixnotorTip
                .show(
                        ArrayList<String>(),
                        left,
                        right,
                        ToolTipView.Arrow.Right,
                        ToolTipView.Arrow.BottomEnd,
                )
    }

    /**
     * Only the ixnotor tip is saved as dismissed; the favourites tip is not added.
     */
    override fun updateTips(dismissedList: MutableList<String>) {
        owner
                .userSettings
                .addMissingItems(
                        dismissedList,
                        arrayOf("order_ixnotor_invisibility")
                )
    }
}
