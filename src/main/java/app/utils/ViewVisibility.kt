/*
 * Static helpers for Java callers, plus whenLaidOut. hide here sets GONE, which frees the view's
 * space, unlike the View.hide extension, which sets INVISIBLE.
 */
package app.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.doOnLayout

/**
 * Small view helpers: showing and hiding views and running work once a view is laid out or
 * visible.
 */
object ViewVisibility {

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Shows a view that was configured while hidden. */
    @JvmStatic
    fun setUp(view: View) = show(view)

    @JvmStatic
    fun layoutInflater(view: View): LayoutInflater = LayoutInflater.from(view.context)

    /** Runs the action now if the view is laid out, else after its next layout. */
    @JvmStatic
    fun afterLayout(view: View, action: () -> Unit) {
        // doOnLayout runs the action at once if the view is laid out and no layout is pending;
        // otherwise it runs once after the next layout.
        view.doOnLayout { action() }
    }

    /** Runs the action now if the view is shown, else once a layout pass finds it shown. */
    @JvmStatic
    fun doWhenVisible(view: View, action: Runnable) {
        if (view.isShown) {
            action.run()
            return
        }
        // The listener checks on every global layout pass until the view is shown, and stays
        // registered until then.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.isShown) {
                    // Removed before the action runs, so the action runs only once.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    action.run()
                }
            }
        })
    }
}

/** Runs the action with the view now if it is laid out, else after its next layout. */
fun whenLaidOut(view: View, action: (View) -> Unit) {
    view.doOnLayout(action)
}
