/*
 * Forces the title, description, image and context menu of a paywall card to redraw and lay out
 * again. Nullable views are skipped.
 */
package app.feed

class InvalidateRunnable(private val holder: PaywallArticleViewHolder) : Runnable {
    override fun run() {
        holder.title.invalidate()
        holder.title.requestLayout()

        val description = holder.description
        description?.invalidate()
        description?.requestLayout()
        val image = holder.image
        if (image != null) {
            image.invalidate()
            image.requestLayout()
        }
        val contextMenu = holder.contextMenu
        if (contextMenu != null) {
            contextMenu.invalidate()
            contextMenu.requestLayout()
        }
    }
}
