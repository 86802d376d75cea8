/*
 * Shows an error Resource's message as a short toast; requireContext throws if the fragment is no
 * longer attached.
 */
package app.bookdetails

import android.widget.Toast
import com.evsanor.pressreader.android.books.BooksListFragment
import app.downloads.Resource

internal class ErrorToastShower(private val fragment: BooksListFragment) : Function1<Resource.Error<*>, Unit> {
    override fun invoke(state: Resource.Error<*>) {
        Toast.makeText(fragment.requireContext(), state.message, Toast.LENGTH_SHORT).show()
    }
}
