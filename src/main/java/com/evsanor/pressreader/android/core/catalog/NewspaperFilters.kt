/*
 * Builds preset NewspaperFilter instances with localized names taken from the app context, and
 * orders category and issue lists by a filter's sort order. The all and favorites presets take
 * their sort order from user settings at call time, while the other presets take it from the
 * caller. booksFilter starts from allFilter and then overrides its type, name and key.
 * sortPublications dispatches on each SortOrder, and prioritizeMatchingFirst then moves region
 * matches to the front. Extension properties expose the filter's country, region and language as a
 * typed value or lists.
 */
package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.core.Service
import app.catalog3.Category
import app.catalog3.Country
import app.catalog3.IssueOrder
import app.catalog3.Language
import app.di5.AppRoot
import app.db2.NewspaperProvider

object NewspaperFilters {
    /**
     * This preset sets the most flags: it is pinned, local-store, cached and filterable, and its
     * key is "all".
     */
    @JvmStatic fun allFilter() = NewspaperFilter(
        NewspaperFilter.ViewMode.All,
        AppRoot.instance.appContext.getString(com.evsanor.theborneopost.android.R.string.all),
        AppRoot.instance.userSettings.localStoreSort
    ).apply {
        key = "all"
        isPinned = true
        isLocalStore = true
        isCached = true
        setColumns(NewspaperProvider.LOCALSTORE_COLUMNS)
        isFilterable = true
    }

    /**
     * Unlike allFilter, this preset is not marked cached, and it carries the given services.
     */
    fun favoritesFilter(services: List<Service>) = NewspaperFilter(
        NewspaperFilter.ViewMode.Favorites,
        AppRoot.instance.appContext.getString(com.evsanor.theborneopost.android.R.string.my_publications),
        AppRoot.instance.userSettings.localStoreSort
    ).apply {
        key = "favorites"
        isPinned = true
        isLocalStore = true
        setColumns(NewspaperProvider.LOCALSTORE_COLUMNS)
        isFilterable = true
        setServices(services)
    }

    /**
     * Only the view mode, name and sort are set here, so none of the key, pinned or local-store
     * flags that favoritesFilter applies are set.
     */
    fun myPublicationsFilter(sortOrder: NewspaperFilter.SortOrder) = NewspaperFilter(
        NewspaperFilter.ViewMode.Favorites,
        AppRoot.instance.appContext.getString(com.evsanor.theborneopost.android.R.string.my_publications),
        sortOrder
    )

    /**
     * This differs from the all view only by the publication type passed as the fourth argument;
     * topNewspapersFilter does the same with Newspaper.
     */
    fun topMagazinesFilter(sortOrder: NewspaperFilter.SortOrder) = NewspaperFilter(
        NewspaperFilter.ViewMode.All,
        AppRoot.instance.appContext.getString(com.evsanor.theborneopost.android.R.string.top_magazines),
        sortOrder,
        Issue.PublicationType.Magazine
    )

    fun topNewspapersFilter(sortOrder: NewspaperFilter.SortOrder) = NewspaperFilter(
        NewspaperFilter.ViewMode.All,
        AppRoot.instance.appContext.getString(com.evsanor.theborneopost.android.R.string.top_newspapers),
        sortOrder,
        Issue.PublicationType.Newspaper
    )

    fun booksFilter(name: String? = null, option: NewspaperFilter.Option? = null) = allFilter().apply {
        publicationType = Issue.PublicationType.Book
        setName(
            name
                ?: AppRoot.instance.appContext.getString(com.evsanor.theborneopost.android.R.string.books)
        )
        // A null option is interpolated as the text "null", so the key becomes "books.null".
        updateKey("books.${option?.key}")
        bookFilter = option
    }

    fun categoryFilter(category: Category, sortOrder: NewspaperFilter.SortOrder) =
        NewspaperFilter(
            NewspaperFilter.ViewMode.All,
            category.displayName,
            sortOrder
        ).apply {
            this.category = category
            // The key comes from the slug, so two categories with the same slug produce the same
            // key.
            updateKey("category.${category.slug}")
        }

    fun sortCategories(
        categories: List<Category>,
        sortOrder: NewspaperFilter.SortOrder
    ): List<Category> {
        return when (sortOrder) {
            NewspaperFilter.SortOrder.Order -> {
                // IssueOrder decides first, and categories it ranks equal fall back to
                // alphabetical display name.
                categories.sortedWith(
                    @Suppress("UNCHECKED_CAST")
                    (IssueOrder() as Comparator<Category>)
                        .then(compareBy { it.displayName })
                )
            }
            else -> categories.sortedBy { it.displayName }
        }
    }

    fun sortPublications(
        issues: List<Issue>,
        sortOrder: NewspaperFilter.SortOrder,
        sortIds: List<String>?
    ): List<Issue> {
        return when (sortOrder) {
            NewspaperFilter.SortOrder.Title -> issues.sortedBy { it.sortName }
            NewspaperFilter.SortOrder.Rate -> {
                // The highest rate comes first, and issues with equal rates are ordered by title.
                val comparator = compareByDescending<Issue> { it.rate }
                issues.sortedWith(comparator.thenBy { it.title })
            }
            NewspaperFilter.SortOrder.FeaturedOrder -> {
                issues.sortedBy { it.featuredIndex }
            }
            NewspaperFilter.SortOrder.Order -> {
                issues.sortedWith(compareBy { it.sortOrder })
            }
            NewspaperFilter.SortOrder.Date -> {
                issues.sortedByDescending { it.issueDate }
            }
            NewspaperFilter.SortOrder.FeaturedByHotSpotOrder -> {
                // Issues missing from sortIds (or with no sortIds at all) get -1 and come first
                issues.sortedBy { issue -> sortIds?.indexOf(issue.cid) ?: -1 }
            }
        }
    }

    fun sortPublicationsByDefault(issues: List<Issue>, sortOrder: NewspaperFilter.SortOrder = NewspaperFilter.SortOrder.Rate): List<Issue> {
        // Because the sort ids are an empty list, FeaturedByHotSpotOrder gives every issue index
        // -1, and the stable sort keeps the input order.
        return sortPublications(issues, sortOrder, emptyList())
    }

    // Moves up to six issues whose region matches the criterion to the front, keeping their order
    fun prioritizeMatchingFirst(criterion: String?, list: List<Issue>): ArrayList<Issue> {
        val result = ArrayList(list)

        // For example, with regions [a, B, c, b] and criterion "b", ordered is [B, b] and the
        // result is [B, b, a, c].
        val maxToReorder = 6
        val ordered = ArrayList<Issue>()

        for (item in result) {
            if (ordered.size == maxToReorder) break

            // A null criterion never equals the empty or real region, so nothing is moved and
            // the copy comes back as is.
            if ((item.region.orEmpty()).equals(criterion, ignoreCase = true)) {
                ordered.add(item)
            }
        }

        if (ordered.isNotEmpty()) {
            // The collected issues are removed by equality and then inserted at index 0 in their
            // original relative order.
            result.removeAll(ordered)
            result.addAll(0, ordered)
        }

        return result
    }
}

/** The country the list is narrowed to, or null. */
var NewspaperFilter.country: Country?
    get() = countryValue as Country?
    set(value) {
        // The value is stored in the untyped countryValue field, and the getter reads it back with
        // a cast to Country?.
        countryValue = value
    }

/** The regions the list is narrowed to: its one region, or none. */
val NewspaperFilter.regions: List<Category>
    get() = listOfNotNull(region)

/** The languages the list is narrowed to: its one language, or none. */
val NewspaperFilter.languages: List<Language>
    get() = listOfNotNull(language)
