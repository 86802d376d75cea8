/*
 * Renders a books list resource into a BooksListFragment: the items go to the list adapter, the
 * status to the loading view, the aggregates to the list toolbar, and a successful empty result
 * can raise a blocking dialog. Null data is treated as an empty list throughout.
 */
package app.bookdetails

import android.app.AlertDialog
import app.downloads.Resource
import app.bookdetails.BooksListViewModel.BooksListItemsWithAggregates
import app.ui2.applyStatus
import com.evsanor.pressreader.android.books.BooksListAdapter
import com.evsanor.pressreader.android.books.BooksListFragment
import com.evsanor.theborneopost.android.R

class BooksResultRenderer(val fragment: BooksListFragment) : kotlin.jvm.functions.Function1<Resource<*>, Unit>
{
    override fun invoke(fragmentState: Resource<*>) {
        // Null data gives an empty list, so the adapter is cleared rather than left showing old
        // items.
        val books = (fragmentState.data as BooksListItemsWithAggregates?)?.items ?: listOf()
        (fragment.recyclerView?.adapter as? BooksListAdapter)?.apply {
            items = books
            notifyDataSetChanged()
        }

        if (fragment.view != null) {
            fragmentState.applyStatus(fragment.loadingStatusView, fragment.getString(R.string.loading_books))
        }

        (fragmentState.data as BooksListItemsWithAggregates?)?.aggregates?.let { aggregates ->
            fragment.filterArgument.value?.let { argument ->
                fragment.listToolbar?.let {
                    // Binding needs aggregates, a filter argument and a toolbar; missing languages
                    // or headers become empty lists.
                    it.bind(
                        fragment.viewModel,
                        argument,
                        listOf(),
                        listOf(),
                        aggregates.languages() ?: listOf(),
                        null,
                        null,
                        bookCategories = aggregates.headers() ?: listOf()
                    )
                }
            }
        }


        // Needs success, no books and the flag; the dialog cannot be cancelled, so OK, which
        // navigates away, is the only exit.
        if (fragmentState is Resource.Success && books.isEmpty() && fragment.showPopupOnMissingContent.value)
        {
            AlertDialog.Builder(fragment.requireActivity())
                .setCancelable(false)
                .setMessage(fragment.getString(R.string.deeplink_content_not_found))
                .setPositiveButton(fragment.requireActivity().getString(R.string.btn_ok),
                    RouterNavigationClickListener(fragment)
                ).show()
        }
    }
}
