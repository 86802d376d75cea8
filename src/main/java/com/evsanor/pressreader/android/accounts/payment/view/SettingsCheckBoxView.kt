/*
 * Settings row that inflates settings_checkbox_view and holds a name, a description, a switch and
 * a divider. Each constructor inflates the layout and then looks up the four children. checkBox is
 * a val with no initializer, so every constructor must assign it. Only the attribute constructor
 * applies XML attributes, and these are the BaseSettingsView title and divider flag alone; the
 * description is not set here.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.theborneopost.android.R

class SettingsCheckBoxView : FrameLayout {
    lateinit var name: TextView
    lateinit var description: TextView
    val checkBox: SwitchCompat
    lateinit var divider: View

    constructor(context: Context) : super(context, null) {
        android.view.LayoutInflater.from(context).inflate(R.layout.settings_checkbox_view, this)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        // The switch is found by an id from the com.facebook.login R class, so the layout's switch
        // must carry that id.
        checkBox = findViewById(com.facebook.login.R.id.checkbox)
        divider = findViewById(R.id.divider)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        android.view.LayoutInflater.from(context).inflate(R.layout.settings_checkbox_view, this)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        checkBox = findViewById(com.facebook.login.R.id.checkbox)
        divider = findViewById(R.id.divider)
        loadAttributes(attrs)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        // With null attrs nothing is applied, leaving the layout's own text and divider.
        attrs?.let {
            // Index 1 holds the title, index 0 hides the divider
            val baseAttrs = context.obtainStyledAttributes(it, R.styleable.BaseSettingsView, 0, 0)
            name.text = baseAttrs.getString(1)
            if (baseAttrs.getBoolean(0, false))
                // INVISIBLE keeps the divider's space in the layout, unlike GONE.
                divider.visibility = View.INVISIBLE
            baseAttrs.recycle()
        }
    }
}
