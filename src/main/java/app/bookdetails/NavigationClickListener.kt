/*
 * On click, asks the fragment's router fragment to pop its back stack through popBackStack2.
 */
package app.bookdetails

import android.view.View
import com.evsanor.pressreader.android.books.BookDetailsFragment

/** The details toolbar's back arrow: leaves the screen; nothing happens without a router. */
class NavigationClickListener(private val fragment: BookDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.routerFragment?.popBackStack2()
    }
}
