/*
 * Inflates the search publication layout into this RelativeLayout and exposes its title and
 * description TextViews so callers can fill in each row.
 */
package com.evsanor.pressreader.android.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.core.R.id as ArticleViewIds
import com.evsanor.theborneopost.android.R
import com.evsanor.theborneopost.android.R.id as ResourceIds

public class SearchSourcesViewHolder
    constructor(
        context: Context?,
        attrs: AttributeSet?,
    ) : RelativeLayout(context, attrs) {
        public val txtTitle: TextView
        public val txtDescription: TextView

        init {
            val view = LayoutInflater.from(context).inflate(R.layout.search_publication, this)
            // Both ids must exist in the inflated layout, or the cast of a null lookup throws
            // during construction.
            this.txtTitle = view.findViewById(ArticleViewIds.title) as TextView
            this.txtDescription = view.findViewById(ResourceIds.description) as TextView
        }
    }
