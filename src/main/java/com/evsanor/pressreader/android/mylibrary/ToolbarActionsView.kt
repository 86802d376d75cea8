/*
 * Inflates the library toolbar and holds a CompositeDisposable to which other code adds its
 * subscriptions. These subscriptions are disposed when the view is detached.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable

class ToolbarActionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Filled by callers, such as the bindModel extension on this view.
     */
    val actions = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_toolbar, this)
    }


    /**
     * Disposes actions when the view leaves the window, tying their lifetime to attachment.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        actions.dispose()
    }
}
