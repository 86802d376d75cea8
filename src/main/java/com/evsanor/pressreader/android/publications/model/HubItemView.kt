/*
 * Models each row of a hub list as a wrapper over its hub items, with a fixed view type constant
 * per kind. equals compares class and items. Kinds with extra display fields add those fields to
 * equals but keep the base hashCode, which stays consistent because equal objects share class, and
 * so type, and items. equalsByIds is looser: by default any two entries of one class match, and
 * kinds tied to a filter or a newspaper narrow the match to that key. Two extensions turn a
 * section's item list into single-item publication or document rows.
 */
package com.evsanor.pressreader.android.publications.model

import app.config4.DalraVanConfiguration
import app.catalog3.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * One entry of a hub list: a row kind (type, the adapters' view type) over the hub items it shows.
 * Two entries are the same row (equalsByIds) when they are of one kind and show the same ids;
 * equals also compares their content.
 */
sealed class HubItemView<T : HubItem>(val type: Int, val items: List<T>) {

    /**
     * Throws NoSuchElementException on an empty list; the kinds built from listOf always hold
     * exactly one item.
     */
    fun firstItem(): T = items.first()

    open fun equalsByIds(other: HubItemView<*>): Boolean = javaClass == other.javaClass

    /**
     * type is not compared, because each subclass passes a fixed constant, so equal classes mean
     * equal types. Constructor fields such as filter or haveIssues count only where a subclass
     * overrides equals.
     */
    override fun equals(other: Any?): Boolean =
        other is HubItemView<*> && other.javaClass == javaClass && other.items == items

    /**
     * Example: a Publication (type 4) hashes to 124 plus its list's hash; overrides keep this
     * value, so equal entries always hash alike.
     */
    override fun hashCode(): Int = 31 * type + items.hashCode()

    class FeaturedPublications(items: List<HubItem>, val filter: NewspaperFilter, val haveIssues: Boolean) : HubItemView<HubItem>(1, items) {
        override fun equalsByIds(other: HubItemView<*>) = other is FeaturedPublications && other.filter == filter
    }

    class PublicationsSection(items: List<HubItem>, val filter: NewspaperFilter, val haveIssues: Boolean) : HubItemView<HubItem>(2, items) {
        override fun equalsByIds(other: HubItemView<*>) = other is PublicationsSection && other.filter == filter
    }

    /** Split into PublicationsRow entries of a fixed column count before it is shown. */
    class PublicationsGrid(items: List<HubItem>, val filter: NewspaperFilter, val haveIssues: Boolean) : HubItemView<HubItem>(3, items) {
        override fun equalsByIds(other: HubItemView<*>) = other is PublicationsGrid && other.filter == filter
    }

    /**
     * Keeps the base equalsByIds, so any two rows match as the same row; equals then tells them
     * apart by items, haveIssues and isLinkedService.
     */
    class PublicationsRow(items: List<HubItem>, val haveIssues: Boolean, val isLinkedService: Boolean) : HubItemView<HubItem>(3, items) {
        override fun equals(other: Any?) = super.equals(other) && other is PublicationsRow &&
                other.haveIssues == haveIssues && other.isLinkedService == isLinkedService
        override fun hashCode() = super.hashCode()
    }

    class Publication(item: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(4, listOf(item)) {
        /**
         * Keyed by cid and issue date: the same paper with a newer issue is a different row.
         */
        override fun equalsByIds(other: HubItemView<*>) = other is Publication &&
                other.firstItem().newspaper.cid == firstItem().newspaper.cid &&
                other.firstItem().newspaper.issueDate == firstItem().newspaper.issueDate
    }

    /**
     * The item list is a single NewspaperFilter wrapping filter, so the items are equal only when
     * the filters are. The extra equals fields catch title, flag and description changes.
     */
    class PublicationsHeader(
        val title: String,
        val needShowSeeAll: Boolean,
        val `new`: Boolean,
        val standout: Boolean,
        val description: String,
        val category: Category,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.NewspaperFilter>(5, listOf(HubItem.NewspaperFilter(filter))) {
        override fun equalsByIds(other: HubItemView<*>) = other is PublicationsHeader && other.filter == filter
        override fun equals(other: Any?) = super.equals(other) && other is PublicationsHeader &&
                other.title == title && other.needShowSeeAll == needShowSeeAll && other.`new` == `new` &&
                other.standout == standout && other.description == description
        override fun hashCode() = super.hashCode()
    }

    /**
     * Filters, Categories and Puzzles keep the default equalsByIds, so one such entry matches
     * another of its class whatever the items.
     */
    class Filters(items: List<HubItem.Filter>) : HubItemView<HubItem.Filter>(6, items)

    class Categories(items: List<HubItem.Category>) : HubItemView<HubItem.Category>(7, items)

    class Book(item: HubItem.SingleBook) : HubItemView<HubItem.SingleBook>(12, listOf(item))

    /**
     * category defaults to the passed filter's own category, read once at construction.
     */
    class Books(
        items: List<HubItem>,
        val filter: NewspaperFilter,
        val continuationToken: String?,
        val standout: Boolean,
        val category: Category? = filter.category
    ) : HubItemView<HubItem>(13, items) {
        /** More books follow while the server gave a continuation token. */
        val hasToLoadMore: Boolean get() = continuationToken != null

        override fun equalsByIds(other: HubItemView<*>) = other is Books && other.filter == filter
        override fun equals(other: Any?) = super.equals(other) && other is Books &&
                other.continuationToken == continuationToken && other.standout == standout
        override fun hashCode() = super.hashCode()
    }

    /**
     * Each instance wraps the same shared object, so any two AutoDownloadHeader,
     * ServiceSelectionHeader, Loader, Calendar or Sorting entries of one class are equal and hash
     * alike.
     */
    class AutoDownloadHeader : HubItemView<HubItem>(14, listOf(HubItem.AutoDownloadHeader))

    class ServiceSelectionHeader : HubItemView<HubItem>(15, listOf(HubItem.ServiceSelectionHeader))

    class Loader : HubItemView<HubItem>(16, listOf(HubItem.Loader))

    class TextHeader(item: HubItem.Text) : HubItemView<HubItem.Text>(23, listOf(item))

    class BannerSection(items: List<HubItem>) : HubItemView<HubItem>(18, items)

    class FeaturedContentRow(items: List<HubItem>, val filter: NewspaperFilter, val haveIssues: Boolean) : HubItemView<HubItem>(20, items) {
        override fun equalsByIds(other: HubItemView<*>) = other is FeaturedContentRow && other.filter == filter
    }

    class FeaturedContentDocument(item: HubItem.FeaturedDocumentItem) : HubItemView<HubItem.FeaturedDocumentItem>(21, listOf(item))

    /** The "more" tile that opens the calendar of issues. */
    class Calendar : HubItemView<HubItem>(17, listOf(HubItem.Calendar))

    class FeaturedPublicationsHeader(
        val featuredTitle: String,
        val title: String,
        val needShowSeeAll: Boolean,
        val category: Category,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.NewspaperFilter>(24, listOf(HubItem.NewspaperFilter(filter))) {
        override fun equalsByIds(other: HubItemView<*>) = other is FeaturedPublicationsHeader && other.filter == filter
        override fun equals(other: Any?) = super.equals(other) && other is FeaturedPublicationsHeader &&
                other.featuredTitle == featuredTitle && other.title == title && other.needShowSeeAll == needShowSeeAll
        override fun hashCode() = super.hashCode()
    }

    class Sorting : HubItemView<HubItem>(25, listOf(HubItem.Sorting))

    class AdBanner(val adItem: HubItem) : HubItemView<HubItem>(25, listOf(adItem))

    /**
     * items is always the shared DalraVan marker, so without this override every banner would be
     * equal whatever its configuration.
     */
    class DalraVan(val dalraVanConfigurationItem: DalraVanConfiguration) : HubItemView<HubItem>(27, listOf(HubItem.DalraVan)) {
        override fun equals(other: Any?) = super.equals(other) && other is DalraVan &&
                other.dalraVanConfigurationItem == dalraVanConfigurationItem
        override fun hashCode() = super.hashCode()
    }

    class Puzzles(items: List<HubItem.Puzzle>) : HubItemView<HubItem.Puzzle>(29, items)
}

/** Each newspaper of a section becomes a publication cell; other items are left out. */
fun List<HubItem>.toHubItemViewPublications(): List<HubItemView<*>> =
    filterIsInstance<HubItem.Newspaper>().map { HubItemView.Publication(it) }

/** Each featured document of a row becomes a document cell; other items are left out. */
fun List<HubItem>.featuredContentToHubItemView(): List<HubItemView<*>> =
    filterIsInstance<HubItem.FeaturedDocumentItem>().map { HubItemView.FeaturedContentDocument(it) }
