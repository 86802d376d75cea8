/*
 * Shows the text toolbar title and hides the masthead image; ViewStateProcessor sets it as the
 * action of its image-load listener.
 */
package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import app.utils.hide
import app.utils.show

class ToolbarResetLambda(val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        val binding = fragment.binding
        binding.radioToolbarTitle.show()
        binding.radioToolbarMasthead.hide()
    }

}
