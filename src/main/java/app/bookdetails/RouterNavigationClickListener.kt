/*
 * Handles the dialog's button by dismissing it, then asking the app root's report object to open
 * the fragment's routerFragment.
 */
package app.bookdetails

import android.content.DialogInterface
import app.di5.AppRoot
import com.evsanor.pressreader.android.books.BooksListFragment

class RouterNavigationClickListener(val fragment: BooksListFragment) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        AppRoot.instance.report.openFragment(fragment.routerFragment)
    }
}
