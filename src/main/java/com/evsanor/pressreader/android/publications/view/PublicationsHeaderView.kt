/*
 * Draws a section header with a title, an optional description, a "see all" link and a "new"
 * badge. bindHeader sets all of these for one section and attaches HeaderClickListener to the
 * link. title reads the shown name back from its TextView.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.publications.callbacks.HeaderClickListener
import com.evsanor.theborneopost.android.R

class PublicationsHeaderView : LinearLayout {

    var listener: PublicationsHeaderListener? = null

    val layoutId: Int get() = R.layout.publications_header

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(layoutId, this)
    }

    /**
     * Every part is set on each call, so the default arguments hide the description, link and
     * badge and clear the product background.
     */
    fun bindHeader(title: String, isSeeAll: Boolean = false, hasBadge: Boolean = false, isProduct: Boolean = false, description: String = "") {
        @ColorInt val backgroundColor = if (isProduct) {
            ContextCompat.getColor(context, R.color.colorCarouselStandoutBackground)
        } else {
            Color.TRANSPARENT
        }
        findViewById<View>(R.id.header_container).setBackgroundColor(backgroundColor)
        findViewById<TextView>(R.id.section_name).apply {
            text = title
            // Title alignment follows the layout direction: END in right-to-left locales and START
            // otherwise.
            gravity = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                Gravity.END
            } else {
                Gravity.START
            }
        }
        findViewById<TextView>(R.id.section_description).apply {
            text = description
            // An empty description removes the view from the layout rather than leaving a blank
            // line.
            visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE
        }

        findViewById<View>(R.id.see_all).apply {
            visibility = if (isSeeAll) View.VISIBLE else View.GONE
            // The listener is attached even when the link is GONE, but a gone view receives no
            // taps.
            setOnClickListener(HeaderClickListener(this@PublicationsHeaderView))
        }

        findViewById<View>(R.id.new_text_view).apply {
            visibility = if (hasBadge) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns what bindHeader last set, or null if the text is null.
     */
    val title: String?
        get() = findViewById<TextView>(R.id.section_name).text?.toString()

    interface PublicationsHeaderListener {
        fun onSeeAllClicked()
    }
}
