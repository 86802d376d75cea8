/*
 * Shows a single filter button whose title and optional icon come from XML attributes, inflated
 * into this FrameLayout. Only the attribute-set constructor reads the attributes, inflates the
 * layout and fixes the height. Building the view through the three-argument constructor alone
 * skips all of that.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.config.DisplayUtils
import com.evsanor.theborneopost.android.R

class FilterButtonView : FrameLayout {

    /**
     * Delegates with -1 as defStyleAttr, then reads filterBtnTitle and filterBtnDrawable. Missing
     * attributes leave the title null and the drawable unset.
     */
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, -1) {
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.FilterButtonView, 0, 0)
        var title: String? = null
        var drawableRes: Int? = null
        try {
            if (typedArray.hasValue(R.styleable.FilterButtonView_filterBtnTitle)) {
                title = typedArray.getString(R.styleable.FilterButtonView_filterBtnTitle)
            }
            if (typedArray.hasValue(R.styleable.FilterButtonView_filterBtnDrawable)) {
                drawableRes = typedArray.getResourceId(R.styleable.FilterButtonView_filterBtnDrawable, -1)
            }
        } finally {
            // Recycling in finally returns the typed array even if reading an attribute throws.
            typedArray.recycle()
        }

        val rootView = LayoutInflater.from(context).inflate(R.layout.filter_button, this)
        rootView.findViewById<TextView>(R.id.title).text = title
        // A value of -1 means the attribute was present but not a resource, so the image keeps
        // whatever the layout gives it.
        if (drawableRes != null && drawableRes != -1) {
            rootView.findViewById<ImageView>(R.id.image).setImageResource(drawableRes)
        }

        // Overrides the inflated root's height with DisplayUtils.dpToPx(48), whatever the layout
        // declares.
        rootView.findViewById<View>(R.id.filter_button_root).layoutParams.height =
            DisplayUtils.dpToPx(48)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)
}
