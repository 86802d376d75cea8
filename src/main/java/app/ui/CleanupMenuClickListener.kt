/*
 * Builds and shows a popup with an edit entry and an auto-cleanup period entry whenever the bound
 * view is clicked. Both entry listeners get the same popup, so either can dismiss it before
 * acting. They also get the fragment they act on.
 */
package app.ui

import android.view.View
import app.di5.AppRoot
import app.menu.MenuItem2
import app.menu.RadioMenuAdapter
import app.config.DisplayUtils
import app.ui2.ThemedListPopup
import com.evsanor.pressreader.android.oem.fragment.OemMyLibrarySeeAllFragment
import com.evsanor.theborneopost.android.R

class CleanupMenuClickListener(
    private val view: View,
    private val fragment: OemMyLibrarySeeAllFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Context and anchoring use the view given to the constructor, not the clicked view.
        val dialogs = ThemedListPopup.createThemed(view.context)

        val menuItems = ArrayList<MenuItem2>()
        val editItem = MenuItem2(
            0,
            R.drawable.i_edit_dark,
            view.context.getString(R.string.edit),
            null,
            CleanupMenuItemListener(dialogs, fragment)
        )
        editItem.layoutId = R.layout.menu_list_item_light
        menuItems.add(editItem)
        val period = MenuItem2(
            R.drawable.am_removeissues,
            view.context.getString(R.string.pref_cleanup),
            null,
            false,
            CleanupPeriodMenuListener(dialogs, fragment)
        )
        val limit = AppRoot.getInstance().getUserSettings().autoCleanup
        // A setting of -1 shows the never text; any other value is formatted into the
        // keep-back-issues string, so 7 gives that string with 7 filled in.
        period.description =
            if (limit == -1) view.context.getString(R.string.cleanup_never) else view.context.getString(
                R.string.keep_back_issues, limit
            )
        period.layoutId = R.layout.menu_list_item_light
        menuItems.add(period)

        dialogs.setAdapter(RadioMenuAdapter(view.context, menuItems))
        // Anchors to the menu child of the bound view and shifts the popup by 16 dp converted to
        // pixels.
        dialogs.anchorView = view.findViewById(R.id.menu)
        dialogs.setHorizontalOffset(DisplayUtils.dpToPx(16))
        dialogs.show()
    }
}
