/*
 * Click listener whose mode chooses one of two actions on an untyped target.
 */
package app.publications.callbacks

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import app.dialog.IssueItemBase
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.theborneopost.android.R

class DelegatingClickListener(
    val target: Any,
    val view: View,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Mode 0 casts the target to IssueItemBase and binds with sharing allowed. Any other mode
        // casts it to RequestUserInfoView, so a target of the wrong type throws
        // ClassCastException.
        when (mode) {
            0 -> (target as IssueItemBase).bindView(
                this.view.context,
                view,
                allowShare = true
            )
            else -> {
                val emailPromoContainer =
                    (target as RequestUserInfoView).findViewById<View>(R.id.email_promo_container)
                // v is true when the container was hidden, meaning this click opens it.
                val v = emailPromoContainer.visibility == View.GONE
                emailPromoContainer.visibility = if (v) View.VISIBLE else View.GONE
                // The stored view must be an ImageView. It rotates from 0 to 180 degrees on
                // opening and back on closing, over 200 ms.
                ObjectAnimator.ofFloat(
                    this.view as ImageView, "rotation",
                    if (v) 0f else 180f,
                    if (v) 180f else 0f
                )
                    .setDuration(200L).start()
            }
        }
    }
}
