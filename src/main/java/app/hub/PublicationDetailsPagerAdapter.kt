/*
 * Shows up to three pages of publications in a view pager: issues, then supplements, then
 * editions, with the last two chosen once at construction. Each page's PublicationDetailsView is
 * built lazily in instantiateItem and kept in a field, so later instantiations reuse the same view
 * instead of building a new one. The issues page is rebound to the latest newspapers each time it
 * is instantiated and on every updateNewspapers call. The supplements and editions pages are bound
 * only once, from the view model's state at the moment they are first built. Page titles come from
 * string resources, and the issues title follows the current newspaper's publication type.
 */
package app.hub

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.publications.hub.PublicationHubViewModel
import app.router.RouterHost
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import com.evsanor.theborneopost.android.R
import pager.BasePagerAdapter

class PublicationDetailsPagerAdapter(
    private val activity: RouterHost,
    private val viewLifecycleOwner: LifecycleOwner,
    private val viewModel: PublicationHubViewModel,
    showSupplements: Boolean,
    showEditions: Boolean
) : BasePagerAdapter() {
    enum class PagerTab {
        IssueDate,
        SupplementsView,
        EditionsView
    }

    /**
     * Position-to-page map, fixed in init with IssueDate always first; for example,
     * showSupplements false and showEditions true gives [IssueDate, EditionsView], so position 1
     * is the editions page.
     */
    val tabs = ArrayList<PagerTab>()
    /**
     * Last list passed to updateNewspapers, kept so an issues view built later binds to it; empty
     * until the first call.
     */
    private var newspapers: List<HubItem.Newspaper> = listOf()

    var publicationDetailsView: PublicationDetailsView? = null
    /**
     * Built once on first instantiation and never cleared, so destroyItem only detaches it.
     */
    private var publicationSupplementsView: PublicationDetailsView? = null
    private var publicationEditionsView: PublicationDetailsView? = null

    init {
        tabs.add(PagerTab.IssueDate)
        if (showSupplements) {
            tabs.add(PagerTab.SupplementsView)
        }
        if (showEditions) {
            tabs.add(PagerTab.EditionsView)
        }
    }

    /** The issues tab's newspapers; its view, once built, is bound to them at once. */
    fun updateNewspapers(items: List<HubItem.Newspaper>) {
        newspapers = items
        publicationDetailsView?.bindNewspapers(items, viewLifecycleOwner, viewModel, true)
    }

    override fun getCount(): Int = tabs.size

    /**
     * Only detaches the view; the field keeps it, and the next instantiateItem adds that same view
     * back.
     */
    override fun destroyItem(position: Int, container: ViewGroup, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Requires the RouterHost to be a Context, or the cast throws.
     */
    override fun getPageTitle(position: Int): CharSequence = (activity as Context).resources.getString(
        when (tabs[position]) {
            PagerTab.IssueDate -> {
                // A null current newspaper or any other publication type falls back to the
                // newspapers title.
                when (viewModel.currentNewspaper.value?.publicationType) {
                    Issue.PublicationType.Magazine -> R.string.magazines
                    Issue.PublicationType.Book -> R.string.books
                    else -> R.string.newspapers
                }
            }
            PagerTab.SupplementsView -> R.string.supplements
            PagerTab.EditionsView -> R.string.editions
        }
    )

    /**
     * Each page's key object is its view, as instantiateItem returns.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj)

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        when (tabs[position]) {
            PagerTab.IssueDate -> {
                if (publicationDetailsView == null) {
                    publicationDetailsView = createPublicationDetailsView()
                }
                // Rebinds on every instantiation, so a reused view shows the newspapers from the
                // latest updateNewspapers call.
                publicationDetailsView?.bindNewspapers(
                    newspapers,
                    viewLifecycleOwner,
                    viewModel,
                    true
                )

                // Android rejects a child that already has a parent, so the view must have been
                // removed by destroyItem before it is added here again.
                container.addView(publicationDetailsView)
                // The field was set just above; the elvis narrows the type so the view itself is
                // returned as the page key.
                publicationDetailsView ?: throw Exception("PublicationDetailsPagerAdapter: publicationDetailsView is null")
            }
            PagerTab.SupplementsView -> {
                if (publicationSupplementsView == null) {
                    publicationSupplementsView = createPublicationDetailsView()
                    // Read once, only when the view is created; if the state is null, this view is
                    // left unbound and this class does not bind it later.
                    val supplements = viewModel.supplementsState.value
                    if (supplements != null) {
                        publicationSupplementsView?.bindNewspapers(
                            supplements,
                            viewLifecycleOwner,
                            viewModel,
                            false,
                            true
                        )
                    }
                }
                container.addView(publicationSupplementsView)
                publicationSupplementsView ?: throw Exception("PublicationDetailsPagerAdapter: publicationSupplementsView is null")
            }
            PagerTab.EditionsView -> {
                if (publicationEditionsView == null) {
                    publicationEditionsView = createPublicationDetailsView()
                    val editions = viewModel.regionalEditionsState.value
                    if (editions != null) {
                        publicationEditionsView?.bindNewspapers(
                            editions,
                            viewLifecycleOwner,
                            viewModel,
                            false,
                            true,
                            false,
                            true
                        )
                    }
                }
                container.addView(publicationEditionsView)
                publicationEditionsView ?: throw Exception("PublicationDetailsPagerAdapter: publicationEditionsView is null")
            }
        }

    /**
     * Builds a page view with top and bottom offsets and horizontal paddings from dimension
     * resources; getDimension values are truncated by toInt.
     */
    private fun createPublicationDetailsView(): PublicationDetailsView {
        val publicationDetailsView = PublicationDetailsView(activity as Context)
        val resources = publicationDetailsView.context.resources
        publicationDetailsView.setTopOffset(
            resources.getDimensionPixelOffset(R.dimen.publication_details_publications_top_padding)
        )
        publicationDetailsView.setBottomOffset(
            resources.getDimensionPixelOffset(R.dimen.footer_button_container_height)
        )
        publicationDetailsView.setRecyclerHorizontalPaddings(
            resources.getDimension(R.dimen.publication_details_publications_edge_padding).toInt(),
            resources.getDimension(R.dimen.publication_details_publication_cell_spacing).toInt()
        )

        return publicationDetailsView
    }
}
