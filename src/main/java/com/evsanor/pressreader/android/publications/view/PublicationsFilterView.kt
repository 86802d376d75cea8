/*
 * Provides a full-screen filter panel with a title and a vertical list of filter items. Taps on
 * the close icon and on the background go to the click-listener helpers, and
 * PublicationsFilterListener declares the selection callbacks. The constructor wires up the layout
 * once. showItems is called for each list to set the title and rebuild the list decorations.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import books.BooksListHeader
import app.publications.callbacks.FilterCallbackClickListener
import app.publications.callbacks.FilterToggleClickListener
import app.catalog3.Category
import app.catalog3.Country
import app.catalog3.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.di5.AppRoot
import app.recyclerview.SeparatorItemDecoration
import decoration.DividerInsets

class PublicationsFilterView : FrameLayout {

    var listener: PublicationsFilterListener? = null

    var container: ViewGroup? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // With a root given and attachToRoot set, inflate returns this view itself, so the calls
        // below on it set this view's own layout params and search its own children.
        LayoutInflater.from(context).inflate(R.layout.publications_filter_view, this)?.let {
            container = it.findViewById(R.id.publications_filter_view_container)
            val background = it.findViewById<View>(R.id.publications_filter_view_background)

            // Makes the panel fill its parent.
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            it.findViewById<View>(R.id.close_icon).setOnClickListener(FilterCallbackClickListener(this))
            // The background lookup is null-checked, so a layout without that view still inflates
            // without a click handler.
            background?.setOnClickListener(FilterToggleClickListener(this))

            it.findViewById<RecyclerView>(R.id.publications_filter_items_view).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }
        }
    }

    fun showItems(title: String?, dividerDecoration: SeparatorItemDecoration?) {
        findViewById<TextView>(R.id.title).text = title
        findViewById<RecyclerView>(R.id.publications_filter_items_view).apply {
            // All existing decorations are removed before new ones are added.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            // The divider passed in is used on phones only.
            dividerDecoration?.let {
                if (!DisplayUtils.isTablet()) {
                    addItemDecoration(it)
                }
            }
            // This does not depend on the device type: with the user setting on and a divider
            // supplied, an inset separator is also added, so a phone gets both decorations and a
            // tablet gets only this one.
            if (dividerDecoration != null && AppRoot.getInstance().userSettings.isDividerEnabled()) {
                addItemDecoration(SeparatorItemDecoration(context, R.color.colorDivider, R.dimen.default_divider_width, DividerInsets(0, 0, 35), SeparatorItemDecoration.Orientation.VERTICAL))
            }
        }
    }

    /**
     * Returns true unless either dimension is MATCH_PARENT; a missing container or layout params
     * counts as wrapped, because null compares unequal to MATCH_PARENT.
     */
    fun isContainerWrapped(): Boolean =
        container?.layoutParams?.width != ViewGroup.LayoutParams.MATCH_PARENT &&
            container?.layoutParams?.height != ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Callbacks for closing the panel and for each kind of selection; every selection except a
     * region also carries a NewspaperFilter, which may be null only for categories.
     */
    interface PublicationsFilterListener {
        fun onClose()
        fun onCategorySelected(category: Category, newspaperFilter: NewspaperFilter?)
        fun onPublisherSelected(country: Country, newspaperFilter: NewspaperFilter)
        fun onRegionSelected(region: Region)
        fun onLanguageSelected(language: Language, newspaperFilter: NewspaperFilter)
        fun onTopicSelected(topicsListHeader: BooksListHeader, newspaperFilter: NewspaperFilter)
    }
}
