/*
 * Parses each rect element's text with PageRect.parseRect and appends non-null results to the
 * shared list.
 */
package app.article2

import android.sax.EndTextElementListener

class RectTextListener(val currentRects: ArrayList<PageRect>) : EndTextElementListener {
    override fun end(body: String?) {
        val rect = PageRect.parseRect(body)
        if (rect != null) {
            currentRects.add(rect)
        }
    }
}
