/*
 * A frame layout that inflates more_view into itself on construction. It takes the two-argument
 * constructor, so it can be declared in XML.
 */
package com.evsanor.pressreader.android.home.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.theborneopost.android.R

class MoreView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.more_view, this)
    }
}
