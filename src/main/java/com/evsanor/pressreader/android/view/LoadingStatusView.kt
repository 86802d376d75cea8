/*
 * Shows one of three states in a single inflated layout: a spinner with optional text, a message
 * with an optional button, or nothing. The constructor inflates `layoutId` and looks up the three
 * child views before `applyAttributes` runs, so any layout a subclass returns must contain views
 * with the same ids. With `hideWhenEmpty` set, the whole view collapses in `hide` and reappears in
 * `showProgress` or `showMessage`.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.theborneopost.android.R
import android.view.LayoutInflater as LayoutInflaters

open class LoadingStatusView : FrameLayout {

    companion object {
        const val INITIAL_STATE = 0
    }

    lateinit var progress: View
    lateinit var text: TextView
    lateinit var button: View

    var hideWhenEmpty = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflaters.from(context).inflate(layoutId, this)
        progress = findViewById(R.id.loading_status_view_progress)
        text = findViewById(R.id.loading_status_view_text)
        button = findViewById(R.id.loading_status_view_button)
        applyAttributes(attrs)
    }

    /**
     * Reads index 1 of the `LoadingStatusView` styleable as the initial text and index 0 as
     * `hideWhenEmpty`, defaulting to false. It does nothing when `attrs` is null, and the typed
     * array is recycled after reading.
     */
    protected open fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.LoadingStatusView, 0, 0)
            findViewById<TextView>(R.id.loading_status_view_text)?.text = a.getString(1)
            hideWhenEmpty = a.getBoolean(0, false)
            a.recycle()
        }
    }

    fun hide() {
        // Without `hideWhenEmpty` the view itself stays visible with all children gone, so it
        // keeps its slot in the parent.
        if (hideWhenEmpty) visibility = View.GONE
        progress.visibility = View.GONE
        text.visibility = View.GONE
        text.text = null
        button.visibility = View.GONE
    }

    protected open val layoutId: Int
        get() = R.layout.loading_status_view

    fun showProgress(message: String?) {
        if (hideWhenEmpty) visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        // A null message hides the text line rather than showing an empty one.
        text.visibility = if (message == null) View.GONE else View.VISIBLE
        text.text = message
        button.visibility = View.GONE
    }

    open fun showMessage(message: String?, withButton: Boolean) {
        if (hideWhenEmpty) visibility = View.VISIBLE
        progress.visibility = View.GONE
        text.visibility = if (message != null) View.VISIBLE else View.GONE
        text.text = message
        // Only this state can show the button, and only when `withButton` is true.
        button.visibility = if (withButton) View.VISIBLE else View.GONE
    }
}
