/*
 * Asks the binder's listener, if set, to perform its action.
 */
package app.purchase2

import android.view.View

class CallbackClickListener(private val owner: BundleButtonBinder) : View.OnClickListener {
  override fun onClick(p0: View?) {
    owner.listener?.onActionRequested()
  }
}
