/*
 * A click shows a themed popup listing the toolbar's menu items as radio choices, anchored to the
 * given view rather than the clicked one.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import app.ui2.ThemedListPopup
import app.menu.RadioMenuAdapter

class ToolbarMenuClickListener(private val toolbar: PublicationsListToolbar, private val anchor: View) : View.OnClickListener{
    override fun onClick(view: View?) {
        val bar =  ThemedListPopup.createThemed(toolbar.context).apply {
            setAdapter(RadioMenuAdapter(toolbar.context, toolbar.menuItems))
            anchorView = this@ToolbarMenuClickListener.anchor
            show()
        }

        // Keeping the popup on the toolbar lets ToolbarDateFilterListener dismiss it when a choice
        // is made.
        toolbar.bannerView = bar
    }

}
