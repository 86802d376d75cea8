/*
 * When the view leaves the window, removes the holder's layout-change listener from its byline
 * view. Attaching does nothing.
 */
package app.feed

import android.view.View

class AttachStateListener (val holder: PhoneArticleViewHolder) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {

    }

    override fun onViewDetachedFromWindow(v: View) {
        holder.bylineView?.removeOnLayoutChangeListener(holder.layoutChangeListener)
    }
}
