/*
 * Renders a related-books resource into the book details fragment. Loading shows the progress bar
 * and hides the list. Success fills the list's adapter and swaps the two views back. Error hides
 * the progress bar and shows a short toast. Every view access is null-safe, so views that no
 * longer exist are skipped.
 */
package app.bookdetails

import android.view.View
import android.widget.Toast
import app.books.BooksListItem
import app.downloads.Resource
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.books.BooksListAdapter

class BookDetailsStateConsumer(
    private val fragment: BookDetailsFragment
) : Function1<Resource<*>, Unit> {

    override fun invoke(resource: Resource<*>) {
        when (resource) {
            is Resource.Loading -> {
                fragment.moreBooksProgressBar?.visibility = View.VISIBLE
                fragment.moreBooksRecyclerView?.visibility = View.GONE
            }

            is Resource.Success -> {
                // If the adapter is missing or is not a BooksListAdapter, the data is dropped, but
                // the views still change visibility.
                val adapter = fragment.moreBooksRecyclerView?.adapter as? BooksListAdapter
                if (adapter != null) {
                    // Only the List type is checked at runtime here; the element type is not.
                    adapter.items = resource.data as List<BooksListItem>
                    adapter.notifyDataSetChanged()
                }

                fragment.moreBooksProgressBar?.visibility = View.GONE
                fragment.moreBooksRecyclerView?.visibility = View.VISIBLE
            }

            is Resource.Error -> {
                // The list's visibility is left unchanged, so a list hidden by an earlier loading
                // state stays hidden.
                fragment.moreBooksProgressBar?.visibility = View.GONE
                Toast.makeText(
                    fragment.requireContext(),
                    resource.message,
                    Toast.LENGTH_SHORT
                ).show()
            }

            is Resource.Empty -> Unit
        }
    }
}
