/*
 * Shows a featured title above a section name, inflated from a layout into this LinearLayout.
 * bindHeader fills both texts and decides whether a tap on the whole header reaches the listener,
 * so it can be called again as rows are rebound.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.LinearLayout
import com.evsanor.theborneopost.android.R

class FeaturedPublicationsHeaderView(
    context: Context,
    attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    interface FeaturedHeaderListener {
        fun onHeaderClick ()
    }

    var listener: FeaturedHeaderListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        // Passing this as the root attaches the inflated views as children, which the findViewById
        // calls in bindHeader rely on.
        inflater.inflate(R.layout.featured_publications_header, this)
    }

    /**
     * Shows the featured title over the section's title; with see-all the header opens the section.
     */
    fun bindHeader(featuredTitle: String, title: String, needShowSeeAll: Boolean) {
        findViewById<TextView>(R.id.featured_title).text = featuredTitle
        findViewById<TextView>(R.id.featured_section_name).text = title
        // setOnClickListener with a listener makes the view clickable, but clearing it does not
        // undo that. The explicit isClickable assignment after it is what stops a header without
        // see-all from taking taps.
        setOnClickListener(if (needShowSeeAll) View.OnClickListener { listener?.onHeaderClick() } else null)
        isClickable = needShowSeeAll
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
