/*
 * A click listener whose body is empty, so a tap has no effect.
 */
package more

import android.view.View

/** The placeholder avatar of a signed-out user: a tap on it does nothing. */
class AvatarClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
