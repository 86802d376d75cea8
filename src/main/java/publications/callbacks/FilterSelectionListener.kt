/*
 * Turns choices made in the publications filter view into fragment actions. A category choice
 * filters in place through filterByCategory. Publisher, region, language and topic choices clone a
 * NewspaperFilter, set a name and a lookup key on the copy, and pass it to navigateToFilter, so
 * the caller's filter object is left as it was. Every handler, including onClose, ends by hiding
 * the filter view.
 */
package publications.callbacks

import com.evsanor.pressreader.android.core.catalog.country
import app.catalog3.Category
import app.catalog3.Country
import app.catalog3.Language
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.fragment.BasePublicationsFragment
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView

class FilterSelectionListener(
    private val fragment: BasePublicationsFragment
) : PublicationsFilterView.PublicationsFilterListener {
    /**
     * This is the only handler that accepts a null filter, and the only one that does not navigate
     * to a cloned filter.
     */
    override fun onCategorySelected(category: Category, filter: NewspaperFilter?) {
        fragment.apply {
            filterByCategory(category, filter)
            hideFilterView()
        }
    }

    override fun onPublisherSelected(country: Country, filter: NewspaperFilter) {
        fragment.apply {
            // Sort order is forced to Rate whatever the incoming filter used. For example, a
            // country whose isoCode is "CA" gives the key "country.CA", and the filter is named
            // after the country.
            val f = filter.clone()
                .apply {
                    sortOrder = NewspaperFilter.SortOrder.Rate
                    this.country = country
                    name = country.name
                    key = "country.${country.isoCode}"
                }

            navigateToFilter(f, null)
            hideFilterView()
        }
    }

    override fun onRegionSelected(region: Region) {
        fragment.apply {
            val f = region.filter.clone()
                .apply {
                    sortOrder = NewspaperFilter.SortOrder.Rate
                    // The category is copied from the region's own filter. If that filter has no
                    // category, the safe call yields null and the key text becomes
                    // "category.null".
                    category = region.filter.category
                    name = region.title
                    key = "category.${region.filter.category?.slug}"
                }

            navigateToFilter(f, null)
            hideFilterView()
        }
    }

    override fun onLanguageSelected(language: Language, filter: NewspaperFilter) {
        fragment.apply {
            val f = filter.clone()
                .apply {
                    sortOrder = NewspaperFilter.SortOrder.Rate
                    this.language = language
                    name = language.mName
                    key = "language.${language.mIso}"

                    // Only book filters that have no book option yet get the ALL option. Every
                    // other case keeps bookFilter as it was, null included.
                    bookFilter = if (publicationType == Issue.PublicationType.Book && bookFilter == null)
                        NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL)
                    else
                        bookFilter
                }

            navigateToFilter(f, null)
            hideFilterView()
        }
    }

    override fun onClose() {
        fragment.apply {
            hideFilterView()
        }
    }

    override fun onTopicSelected(bookCategory: BooksListHeader, filter: NewspaperFilter) {
        fragment.apply {
            val f = filter.clone()
                .apply {
                    // A topic with no name produces an empty filter name rather than null.
                    name = bookCategory.name ?: ""
                    // Any existing book option keeps its type but takes the topic's id. Without
                    // one, ALL is used with that id. The key is then built from the new option's
                    // slug.
                    bookFilter = bookFilter?.let { NewspaperFilter.Option(it.type, bookCategory.id) }
                        ?: NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL, bookCategory.id)
                    key = "books.${bookFilter?.slug}"
                }
            navigateToFilter(f, null)
            hideFilterView()
        }
    }
}
