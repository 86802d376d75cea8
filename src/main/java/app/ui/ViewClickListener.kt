/*
 * Base click listener that passes each click unchanged to the subclass's onViewClick.
 */
package app.ui

import android.view.View

/**
 * A click listener whose subclasses handle the click in onViewClick.
 */
abstract class ViewClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        onViewClick(view)
    }

    abstract fun onViewClick(view: View)
}
