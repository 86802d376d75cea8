/*
 * Holds a child row's title TextView, found once at construction through the imported R class.
 * VIEW_TYPE is 0.
 */
package com.evsanor.pressreader.android.oem.collections.view

import android.view.View
import android.widget.TextView
import com.facebook.core.R
import viewholder.BaseViewHolder

class TitleViewHolder(view: View) : BaseViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.title)

    companion object {
        const val VIEW_TYPE = 0
    }

}
