/*
 * Invalidates and requests a new layout for the holder's body view and, if it exists, its byline
 * view.
 */
package app.feed

class RefreshLayoutRunnable (val holder: PhoneArticleViewHolder) : Runnable {
    override fun run() {
        holder.bodyView.invalidate()
        holder.bodyView.requestLayout()
        holder.bylineView?.invalidate()
        holder.bylineView?.requestLayout()
    }
}
