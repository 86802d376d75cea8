/*
 * Catalog tab handler: each click calls showHome on navBar.navigation with the stored fragment,
 * which may be null.
 */
package app.fragments

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

class LocalStoreTabClickListener(private val navBar: NavBarBuilder,
                                 private val fragment: RouterFragment?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        navBar.navigation.showHome(fragment)
    }

}
