/*
 * The block receives the receiver typed as a plain View, so T is not visible inside it.
 */
package app.views

import android.view.View

/** Runs an update block against this view. */
fun <T : View> T.update(block: (View) -> Unit) {
    block(this)
}
