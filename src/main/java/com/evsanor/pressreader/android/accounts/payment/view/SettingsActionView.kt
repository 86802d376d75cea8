/*
 * Settings row that inflates settings_action_view into itself and keeps its name text and divider.
 * The attribute constructor then applies XML attributes in two passes: title and divider hiding
 * from BaseSettingsView, then horizontal centering from SettingsActionView. The context-only
 * constructor reads no attributes.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.theborneopost.android.R

class SettingsActionView : FrameLayout {
    lateinit var name: TextView
    lateinit var divider: View

    constructor(context: Context) : super(context, null) {
        // Inflating into this must come first, because the lookups below search this view's
        // children.
        android.view.LayoutInflater.from(context).inflate(R.layout.settings_action_view, this)
        name = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
    }

    /**
     * JvmOverloads adds the (context, attrs) constructor that layout inflation calls.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        android.view.LayoutInflater.from(context).inflate(R.layout.settings_action_view, this)
        name = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
        loadAttributes(attrs)
    }

    fun loadAttributes (attrs: AttributeSet?) {
        attrs?.let {
            // Index 1 holds the title, index 0 hides the divider
            val baseAttrs = context.obtainStyledAttributes(it, R.styleable.BaseSettingsView, 0, 0)
            name.text = baseAttrs.getString(1)
            if (baseAttrs.getBoolean(0, false))
                // INVISIBLE keeps the divider's space in the layout, unlike GONE.
                divider.visibility = View.INVISIBLE
            baseAttrs.recycle()

            // This local shadows the parameter, so below here attrs is the TypedArray.
            val attrs = context.obtainStyledAttributes(it, R.styleable.SettingsActionView, 0, 0)
            // The default false leaves the name's gravity as the layout defines it.
            if (attrs.getBoolean(0, false))
                name.gravity = Gravity.CENTER_HORIZONTAL
            attrs.recycle()
        }
    }
}
