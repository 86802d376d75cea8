/*
 * Uses the finger's y and translationY, so a positive offset moves the content down from the top
 * edge.
 */
package overscroll

import android.view.MotionEvent
import android.view.View
import overscrolladapters.NestedScrollViewAdapter

/** Over-scroll of a vertically scrolling view: past its top and its bottom. */
class VerticalOverScrollDecorator(adapter: NestedScrollViewAdapter) : OverScrollDecorator(adapter) {

    override fun position(event: MotionEvent): Float = event.y

    override fun translate(view: View, offset: Float) {
        view.translationY = offset
    }
}
