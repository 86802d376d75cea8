/*
 * Click listener that sends every click to the fragment's internal listener, whichever view the
 * click came from.
 */
package app.dialog2

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment

class FlowFragmentClickListener(private val fragment: FlowFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.run {
        internalListener.handleClick()
    }
}
