/*
 * Inflates `order_title_layout` into this `RelativeLayout` and passes a title string through to
 * its `OrderImageTitle` child.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.evsanor.theborneopost.android.R

class OrderImageTitleLayout(context: Context?, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet) {

    val thumbnailTitle: OrderImageTitle

    init{
        // With this view as root, `inflate` returns this view, so the lookup searches only its own
        // subtree.
        thumbnailTitle = LayoutInflater.from(context).inflate(R.layout.order_title_layout, this)
            .findViewById(R.id.thumbnailTitle)
    }

    fun setData(title: String?){
        thumbnailTitle.setTitle(title)
    }
}
