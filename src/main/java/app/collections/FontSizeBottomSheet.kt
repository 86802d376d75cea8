/*
 * Shows a bottom sheet holding a two-row menu list: a font-size title row and the
 * FontSettingFragment row, themed with Theme_Pressreader. The list is built and the sheet expanded
 * in init. Window size and the dark-mode background are applied in onCreate, once the window
 * exists.
 */
package app.collections

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import app.di5.AppRoot
import app.menu.MenuAdapter
import app.menu.MenuItem2
import app.settingsui.FontSettingFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsanor.theborneopost.android.R

internal class FontSizeBottomSheet(context: Context) : BottomSheetDialog(ContextThemeWrapper(context, R.style.Theme_Pressreader)) {

    /**
     * Read once at construction, so a later change to the dark-mode setting does not affect a
     * sheet already built.
     */
    private val isDarkMode = AppRoot.getInstance().userSettings.isDarkMode

    init {
        val items = ArrayList<MenuItem2>().apply {
            add(MenuItem2(1, 0, context.getString(R.string.btn_font_size), null, null))
            // FontSettingFragment is added to a list of MenuItem2, so MenuAdapter renders it as an
            // ordinary menu row.
            add(FontSettingFragment())
        }
        val listView = ListView(context).apply {
            divider = ColorDrawable(Color.TRANSPARENT)
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adapter = MenuAdapter(context, items)
        }

        setContentView(listView)
        // Opens fully expanded rather than at the collapsed peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val width = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
        // A positive bottom_sheet_width is used as the pixel width, while 0 falls back to
        // MATCH_PARENT. For example, a width of 360 gives a 360-pixel-wide sheet.
        this.window?.setLayout(if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if (isDarkMode) {
            // design_bottom_sheet is the Material sheet container; only dark mode replaces its
            // background.
            this.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.apply {
                this.setBackgroundResource(R.drawable.pageview_dialog_bg)
            }
        }
    }
}
