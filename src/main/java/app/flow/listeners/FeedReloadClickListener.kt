/*
 * Opens the feed fragment's language options when clicked.
 */
package app.flow.listeners

import android.view.View
import com.evsanor.pressreader.android.flow.TextViewFeedFragment

class FeedReloadClickListener(
    val feedFragment: TextViewFeedFragment
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        feedFragment.showLanguageOptions()
    }
}
