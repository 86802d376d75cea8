/*
 * Pops the router fragment's back stack, and does nothing when the fragment has no router.
 */
package app.bookdetails

import com.evsanor.pressreader.android.books.BooksListFragment

class RouterDismissAction(
    private val fragment: BooksListFragment
) : () -> Unit {

    override fun invoke() {
        fragment.routerFragment?.popBackStack2()
    }
}
