/*
 * A click calls takePhoto on the view's photoPresenter; while that presenter is null the click
 * does nothing.
 */
package listeners

import android.view.View
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView

/** The camera button on the avatar: takes a new profile photo. */
class ActionItemContent(private val view: RequestUserInfoView) : View.OnClickListener {
    override fun onClick(v: View) {
        view.photoPresenter?.takePhoto()
    }
}
