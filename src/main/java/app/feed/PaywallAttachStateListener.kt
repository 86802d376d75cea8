/*
 * Attaching does nothing, so the removed listeners are not added back if the view returns to the
 * window; a null description is skipped.
 */
package app.feed

import android.view.View

/**
 * Removes the title and description layout listeners once the title leaves the window.
 */
class PaywallAttachStateListener(val owner: PaywallArticleViewHolder) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(p0: View) {

    }

    override fun onViewDetachedFromWindow(p0: View) {
        owner.title.removeOnLayoutChangeListener(owner.layoutListener)
        owner.description?.removeOnLayoutChangeListener(owner.secondLayoutListener)
    }
}
