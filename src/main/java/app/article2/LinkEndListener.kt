package app.article2

import android.sax.EndElementListener
import kotlin.jvm.internal.Ref

/**
 * Builds a Link from the shared holders at the end of each link element.
 */
class LinkEndListener(

        val owner: Link.LinkBuilder,
        val currentType: Ref.ObjectRef<String>,
        val currentTarget: Ref.ObjectRef<String>,
        val currentRects: ArrayList<PageRect>
) : EndElementListener {
    override fun end() {
        owner.links
                .add(Link(currentType.element, currentTarget.element, ArrayList(currentRects)))
        currentRects.clear()
    }
}
