/*
 * Handles hotspot status updates. For types 0 and 1 it forwards the status pair to the parent,
 * cast as a function. For any other type it shows the Main activity's hotzone popup for the
 * status. When the status is inactive and the pair's flag is true, it also removes publication,
 * search and book list fragments from the main router and book detail fragments from the root
 * router.
 */
package app.handlers

import android.util.Pair
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.books.BooksListFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import app.router.Navigator
import app.hotspot.HotspotManager
import app.geo2.StatusItem

class MainPopupHandler(type: Int, parent: Any) : HotspotManager.StatusCallback {

    private val mParent = parent
    private val mType = type

    @Throws(Exception::class)
    override fun accept(t: Pair<StatusItem, Boolean>) {
        if (mType != 0 && mType != 1) {
            val status = t as Pair<*, *>
            val main = mParent as Main
            val popupPresenter = main.hotzonePopupPresenter
            popupPresenter.showPopup(status.first as StatusItem)
            // e.g. an inactive status paired with false only shows the popup and leaves every
            // fragment in place.
            if (!(status.first as StatusItem).isActive) {
                if (status.second as Boolean) {
                    // Either router may be null, and the matching removal step is then skipped.
                    Navigator.getRouter(main)?.let { r ->
                        r.fragments.forEach {
                            if (it is PublicationsListFragment
                                    || it is SearchFragment
                                    || it is BooksListFragment) {
                                r.removeFragment(it)
                            }
                        }
                    }
                    Navigator.getRouterRoot(main)?.let { r ->
                        r.fragments.forEach {
                            if (it is BookDetailsFragment) {
                                r.removeFragment(it)
                            }
                        }
                    }
                }
            }
        } else {
            (mParent as (Any?) -> Unit).invoke(t)
        }
    }
}
