/*
 * Holds one link of a page with its hit rectangles; url adds a scheme when the target has none,
 * and rawTarget returns the target as given.
 */
package app.article2

import android.sax.Element

data class Link(
        val type: String,
        private val target: String,
        val rects: ArrayList<PageRect>
) {
    val url: String by lazy {
        if (target.startsWith("http") || target.startsWith("mailto:") || target.startsWith("tel:")) {
            target
        } else {
            String.format("http://%s", target)
        }
    }

    val rawTarget: String by lazy {
        target
    }

    override fun toString(): String {
        return "Link(type=$type, _target=$target, rects=$rects)"
    }

    /**
     * Collects the links parsed for a page element.
     */
    class LinkBuilder(val element: Element) {

        val links = ArrayList<Link>()
    }
}
