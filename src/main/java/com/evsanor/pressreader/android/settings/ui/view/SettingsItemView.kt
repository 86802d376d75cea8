/*
 * Inflates its layout, takes its title from android:title in XML, and sends a tap either to the
 * switch or to the click callback. Whether the row has a switch is judged by the switch's
 * visibility, which setCheckBoxChangedListener and setChecked turn on. The switch's change
 * listener forwards to checkedListener, which setCheckedSilently clears for the length of one
 * change.
 */
package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.theborneopost.android.R

/**
 * One row of the settings screen: a title (android:title), an optional description and an optional
 * switch. A row with a switch reports its changes; a plain row runs its click callback.
 */
class SettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val name: TextView
    private val description: TextView
    private val checkBox: SwitchCompat

    var onClickCallback: (() -> Unit)? = null
    private var checkedListener: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.settings_item_view, this)
        name = findViewById(R.id.settings_item_name)
        description = findViewById(R.id.settings_item_description)
        checkBox = findViewById(R.id.settings_item_switch)
        attrs?.let {
            // Only the title attribute is requested, so it sits at index 0; a row without it gets
            // a null title.
            val a = context.obtainStyledAttributes(it, intArrayOf(android.R.attr.title))
            name.text = a.getString(0)
            // The typed array is returned once read, as TypedArray requires.
            a.recycle()
        }
        setOnClickListener {
            // With the switch visible a tap toggles it, which runs the change listener; the click
            // callback is then never called.
            if (checkBox.visibility == View.VISIBLE) checkBox.toggle() else onClickCallback?.invoke()
        }
        checkBox.setOnCheckedChangeListener { _, checked -> checkedListener?.invoke(checked) }
    }

    fun setDescription(text: CharSequence?) {
        description.text = text
        // A null or empty text hides the description so no blank line is left.
        description.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setItemClickListener(listener: () -> Unit) {
        onClickCallback = listener
    }

    fun setCheckBoxChangedListener(listener: (Boolean) -> Unit) {
        checkBox.visibility = View.VISIBLE
        checkedListener = listener
    }

    /** Sets the switch and tells the listener, as a tap would. */
    fun setChecked(checked: Boolean) {
        checkBox.visibility = View.VISIBLE
        // Setting the state the switch already has calls no listener, since CompoundButton reports
        // only changes.
        checkBox.isChecked = checked
    }

    /** Sets the switch without telling the listener. */
    fun setCheckedSilently(checked: Boolean) {
        val listener = checkedListener
        // The field is cleared rather than the switch's listener: the switch still runs its
        // lambda, which now finds null.
        checkedListener = null
        setChecked(checked)
        checkedListener = listener
    }

    /** Enables or disables the row and its switch; a disabled row is dimmed. */
    fun setSettingEnabled(enabled: Boolean) {
        isEnabled = enabled
        checkBox.isEnabled = enabled
        // A disabled row is drawn at half opacity.
        alpha = if (enabled) 1f else 0.5f
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
