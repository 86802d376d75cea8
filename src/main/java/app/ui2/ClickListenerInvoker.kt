/*
 * Adapts a Kotlin lambda to View.OnClickListener and ignores the clicked view.
 */
package app.ui2

import android.view.View

class ClickListenerInvoker(private val clickListener: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        clickListener.invoke()
    }
}
