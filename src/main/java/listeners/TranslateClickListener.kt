/*
 * Opens the text view's language choice on any tap by calling the fragment's showLanguageOptions;
 * the tapped view is not read.
 */
package listeners

import android.view.View
import com.evsanor.pressreader.android.flow.TextViewFeedFragment

/**
 * The translate tool of the text view: opens the choice of translation languages.
 */
class TranslateClickListener(private val fragment: TextViewFeedFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showLanguageOptions()
    }
}
