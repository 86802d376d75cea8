/*
 * Inflates the search header layout into this LinearLayout and keeps its title TextView for
 * callers to fill in. The row is disabled and non-clickable so it acts only as a header.
 */
package com.evsanor.pressreader.android.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.core.R.id as ArticleViewIds
import com.evsanor.theborneopost.android.R

public class SearchHeaderListItem
    constructor(
        context: Context?,
        attrs: AttributeSet?,
    ) : LinearLayout(context, attrs) {
        public val txtTitle: TextView

        init {
            val view = LayoutInflater.from(context).inflate(R.layout.search_header, this)
            this.txtTitle = view.findViewById(ArticleViewIds.title) as TextView
            setEnabled(false)
            setClickable(false)
        }
    }
