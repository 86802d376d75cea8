/*
 * Subclasses supply the axis: the finger's coordinate and the translation. This class follows a
 * touch from down to up and starts a drag only when the content already stands at an edge. It
 * moves the content by a third of the finger's travel and animates it back to zero on release.
 * State changes go to stateListener and offsets to updateListener; either may be null.
 */
package overscroll

import android.view.MotionEvent
import android.view.View
import app.overscroll.OverScrollStateListener
import overscrolladapters.NestedScrollViewAdapter

/**
 * Drags the content past its top or bottom edge with the finger (at a third of its movement) and
 * lets it bounce back on release, reporting the offset and the states it passes through.
 */
abstract class OverScrollDecorator(protected val adapter: NestedScrollViewAdapter) : View.OnTouchListener {

    @JvmField
    var updateListener: OverScrollUpdateListener? = null

    @JvmField
    var stateListener: OverScrollStateListener? = null

    /**
     * The finger's position at the last down or move event; each delta is measured from it.
     */
    private var lastPosition = 0f
    /**
     * The current translation: positive on the start side, negative on the end side.
     */
    private var offset = 0f
    private var state = STATE_IDLE

    /** The finger's position along the decorated axis. */
    protected abstract fun position(event: MotionEvent): Float

    /** Moves the content by the offset along the decorated axis. */
    protected abstract fun translate(view: View, offset: Float)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastPosition = position(event)
            MotionEvent.ACTION_MOVE -> {
                val delta = position(event) - lastPosition
                lastPosition = position(event)
                // A drag starts only from a state that is not a drag; once a drag has started,
                // later moves skip this check.
                if (state != STATE_DRAG_START_SIDE && state != STATE_DRAG_END_SIDE) {
                    state = when {
                        // For a vertical view, a finger moving down at the top starts a start-side
                        // drag and one moving up at the bottom starts an end-side drag. Otherwise
                        // false leaves the event to the scroll view.
                        delta > 0 && adapter.isInAbsoluteStart() -> STATE_DRAG_START_SIDE
                        delta < 0 && adapter.isInAbsoluteEnd() -> STATE_DRAG_END_SIDE
                        else -> return false
                    }
                    stateListener?.onStateChanged(state)
                }
                // A 30 px move of the finger adds 10 px of offset.
                offset += delta / DRAG_RATIO
                // Dragged back over the edge: the content scrolls normally again.
                if (state == STATE_DRAG_START_SIDE && offset < 0 || state == STATE_DRAG_END_SIDE && offset > 0) {
                    offset = 0f
                    translate(adapter.view, 0f)
                    setState(STATE_IDLE)
                    // Returning false hands the move back to the scroll view.
                    return false
                }
                translate(adapter.view, offset)
                updateListener?.onOverScrollUpdate(offset)
                // Returning true consumes the move, so the view does not also scroll.
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release without a drag is left to the view.
                if (state != STATE_DRAG_START_SIDE && state != STATE_DRAG_END_SIDE) return false
                setState(STATE_TOUCH_RELEASED)
                bounceBack()
                return true
            }
        }
        return false
    }

    private fun bounceBack() {
        setState(STATE_BOUNCE_BACK)
        // Animates the offset from its current value to 0 over 300 ms, translating the content and
        // reporting on each frame.
        android.animation.ValueAnimator.ofFloat(offset, 0f).apply {
            duration = BOUNCE_BACK_DURATION
            addUpdateListener {
                offset = it.animatedValue as Float
                translate(adapter.view, offset)
                updateListener?.onOverScrollUpdate(offset)
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // When the animation ends the offset is set to exactly 0, and listeners see
                    // FINISHED and then IDLE.
                    offset = 0f
                    updateListener?.onOverScrollStopped()
                    setState(STATE_FINISHED)
                    setState(STATE_IDLE)
                }
            })
            start()
        }
    }

    private fun setState(newState: Int) {
        state = newState
        stateListener?.onStateChanged(newState)
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_DRAG_START_SIDE = 1
        const val STATE_DRAG_END_SIDE = 2
        const val STATE_BOUNCE_BACK = 3
        const val STATE_FINISHED = 4
        const val STATE_TOUCH_RELEASED = 5
        const val DRAG_RATIO = 3f
        const val BOUNCE_BACK_DURATION = 300L
    }
}
