/*
 * Sets up a publications carousel for the home screen. Cell sizes come from dimension resources,
 * chosen by whether hub settings are enabled and, for height, by singleTitle. Items are loaded
 * through a calendar hub adapter, which forwards item clicks to listener. When emptyViewEnabled is
 * set, binding an empty list hides the recycler and shows an empty view whose button gets a click
 * listener. singleTitle is read when the adapter is built and whenever cellHeight is read, so set
 * it before those happen.
 */
package com.evsanor.pressreader.android.home.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.ViewMode
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.theborneopost.android.R
import app.reading.MultiActionClickListener
import app.di5.AppRoot
import app.hub.PublicationPagesAdapter
import app.publications.hub2.CalendarHubAdapter

class PublicationsHomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PublicationsSectionView(context, attrs) {

    var listener: ItemListener? = null
    var singleTitle = false
    var emptyViewEnabled = false

    /**
     * Returns the given width and height unchanged, so pages are not rescaled.
     */
    override fun computeScaledSize(width: Int, height: Int) = Point(width, height)

    override val cellWidth: Int get() {
        return context.resources.getDimensionPixelOffset(
            if (AppRoot.getInstance().appConfiguration.hubSettings.enabled)
                R.dimen.publications_home_cell_width_multipub
            else
                R.dimen.publications_featured_cell_width)
    }

    /**
     * There are three outcomes. Hub enabled with singleTitle uses the single-title height, hub
     * enabled otherwise uses the multi-publication height, and hub disabled uses the featured
     * height.
     */
    override val cellHeight: Int get() {
        return context.resources.getDimensionPixelOffset(
            if (AppRoot.getInstance().appConfiguration.hubSettings.enabled) {
                if (singleTitle) {
                    R.dimen.publications_home_cell_height_singletitle
                } else {
                    R.dimen.publications_home_cell_height_multipub
                }
            } else {
                R.dimen.publications_featured_cell_height
            }
        )
    }

    override val cellSpacing: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_spacing)
    }

    override val layoutId get() = R.layout.publications_home_carousel_view


    override fun bindNewspapers(
        newspapers: List<HubItemView<*>>,
        baseUrl: String,
        callbacks: Parcelable?,
        defaultMode: ViewMode
    ) {
        // The caller's defaultMode is ignored here, and ViewMode.All is always passed to the base
        // binding.
        super.bindNewspapers(
            newspapers,
            baseUrl,
            callbacks,
            ViewMode.All
        )
        val isEmpty = newspapers.isEmpty()
        // With the empty view disabled, neither the recycler nor the empty view has its visibility
        // changed here.
        if (emptyViewEnabled) {
            itemsRecycler.visibility = if (isEmpty) View.GONE else View.VISIBLE
            findViewById<View>(R.id.publications_carousel_empty_view).visibility =
                if (isEmpty) View.VISIBLE else View.GONE
            // The choose-publications button gets its listener only when the list is empty, built
            // from 4 and this view.
            if (isEmpty) findViewById<View>(R.id.publications_carousel_empty_btn_choose_publications).setOnClickListener(
                MultiActionClickListener(
                    4,
                    this
                )
            )
        }
    }

    override fun createLoader(
        baseUrl: String,
        pageSize: Point,
        defaultMode: ViewMode
    ): PublicationPagesAdapter {
        val adapter = CalendarHubAdapter(baseUrl, pageSize, subscription, singleTitle, defaultMode)
        // The constructor receives the view's singleTitle, but the adapter property is then set to
        // true whatever that value was.
        adapter.singleTitle = true
        // Only item clicks are forwarded. Nothing in this callback calls onItemLongClick.
        adapter.clickCallback = object : CalendarHubAdapter.ClickCallback {
            override fun onItemClick(view: View) {
                listener?.onItemClick(view)
            }
        }
        return adapter
    }

    /**
     * Receives clicks on carousel items through the adapter's click callback.
     */
    interface ItemListener {
        fun onItemClick(v: View)
        fun onItemLongClick(v: View)
    }
}
