package app.fragments

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * Handles the home tab by calling showHome on the owning menu's navigation.
 */
class HomeClickListener(
    private val owner: TabBarMenu,
    private val fragment: RouterFragment?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.navigation.showHome(fragment)
    }
}
