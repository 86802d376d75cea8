package app.bookdetails

import androidx.lifecycle.a0_2
import androidx.lifecycle.x0_2
import app.catalog4.CatalogRepository
import books.BooksListItem
import books.ListFilter
import dalravan.HotSpotConfigSource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.publications.hub.FilterSource
import resource.Resource
import toolbar.ToolbarState

/**
 * View model for Books Catalog UI
 */
class BooksListViewModel(
    val booksRepository: CatalogRepository,
    val getDalraVanUseCases: HotSpotConfigSource
) : x0_2(), FilterSource {

    /**
     * Exposed through FilterSource as the filter live data.
     */
    val bannerLiveData = a0_2<Any>()
    val toolbarLiveData = a0_2<ToolbarState>()
    /**
     * Gets a category-load error from BooksListErrorHandler while the other sections can still
     * show.
     */
    val sectionsLiveData = a0_2<Resource.Error<BooksListItem>>()
    val itemsLiveData = a0_2<Resource<BooksListItemsWithAggregates>>()
    val listItemLiveData = a0_2<BooksListItem>()

    val disposables = cx.a_2()

    /**
     * Starts four catalog requests at once and combines them into one list for itemsLiveData.
     */
    init {
        // The loading state is set first, so observers see Loading before any result arrives.
        itemsLiveData.k(Resource.Loading())

        val featuredFilter = NewspaperFilters.booksFilter(
            filterParams = NewspaperFilter.Params(NewspaperFilter.Params.Kind.FEATURED)
        )
        // Each section has its own error handler, so one failing request does not fail the
        // combined result.
        val featured = px.u_2(
            px.r_2(booksRepository.fetchIssues(null, 20, featuredFilter).o(), FeaturedBooksMapper(featuredFilter)),
            FeaturedBooksErrorHandler(this)
        )

        val newReleasesFilter = NewspaperFilters.booksFilter(
            filterParams = NewspaperFilter.Params(NewspaperFilter.Params.Kind.NEWS_RELEASES)
        )
        val newReleases = px.u_2(
            px.r_2(booksRepository.fetchIssues(null, 20, newReleasesFilter).o(), NewReleasesMapper(newReleasesFilter)),
            NewReleasesErrorHandler(this)
        )

        val justAddedFilter = NewspaperFilters.booksFilter(
            filterParams = NewspaperFilter.Params(NewspaperFilter.Params.Kind.JUST_ADDED)
        )
        val justAdded = px.u_2(
            px.r_2(booksRepository.fetchIssues(null, 20, justAddedFilter).o(), JustAddedMapper(justAddedFilter)),
            JustAddedErrorHandler(this)
        )

        // The genre error handler returns an Error value and does not rethrow. The combiner then
        // still runs and gets the other sections.
        val genres = px.u_2(
            px.r_2(booksRepository.fetchGenres().o(), CallbackAdapter2(0, BooksByCategoryMapper.INSTANCE)),
            BooksListErrorHandler(this)
        )

        val observer = jx.g_2(BooksListSuccessHandler(this), BooksListFailureHandler(this))
        ax.v_2.v(featured, newReleases, justAdded, genres, BooksListCombiner.INSTANCE)
            .s(yx.a_2.c)
            .m(bx.a_2.a())
            .d(observer)
        // Kept so that e() can dispose the subscription when the view model is cleared.
        disposables.b(observer)
    }

    override fun getFilterLiveData() = bannerLiveData

    override fun getToolbarLiveData() = toolbarLiveData

    public override fun e() {
        disposables.d()
    }

    /**
     * Value equality on list and aggregates, so an identical result compares equal to the one
     * before.
     */
    class BooksListItemsWithAggregates(val list: List<BooksListItem>, val aggregates: ListFilter?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BooksListItemsWithAggregates) return false

            if (list != other.list) return false
            if (aggregates != other.aggregates) return false

            return true
        }

        override fun hashCode(): Int {
            var result = list.hashCode()
            result = 31 * result + (aggregates?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "BooksListItemsWithAggregates(list=$list, aggregates=$aggregates)"
        }
    }
}
