package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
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
        // Attaches the layout's children directly to this LinearLayout.
        inflater.inflate(R.layout.featured_publications_header, this)
    }

    companion object {
        /**
         * Not read anywhere in this class.
         */
        const val DEFAULT_STATE = 0
    }
}
