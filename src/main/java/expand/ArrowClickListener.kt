/*
 * Click handler that flips a section between shown and hidden, taking the state from the views
 * themselves instead of storing it.
 */
package expand

import android.view.View
import android.widget.ImageView
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView

/**
 * The arrow beside a section shows or hides the section's options and turns to match. Kind 1: the
 * e-mail communication options (promotions, news digest).
 */
class ArrowClickListener(private val view: BaseUserInfoView, private val arrow: ImageView, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Kinds other than 1 do nothing.
        when (kind) {
            1 -> {
                // The promotions checkbox alone decides the state, and the news-digest box follows
                // it, so the two stay in step.
                val expand = view.emailPromoCheckBox.visibility != View.VISIBLE
                val visibility = if (expand) View.VISIBLE else View.GONE
                // GONE rather than INVISIBLE, so hidden options take no space.
                view.emailPromoCheckBox.visibility = visibility
                view.newsDigestCheckBox.visibility = visibility
                arrow.rotation = if (expand) -90f else 0f
            }
        }
    }
}
