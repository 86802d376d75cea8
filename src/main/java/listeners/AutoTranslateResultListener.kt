/*
 * Both answers run update. It refreshes the translation state only while the fragment is still
 * added, passing whether its feed is empty; a detached fragment is left alone.
 */
package listeners

import app.autotranslate.AutoTranslateDialog
import com.evsanor.pressreader.android.flow.TextViewFeedFragment

/**
 * Answer of the auto-translate prompt shown after a language is picked in the text view: either
 * answer leaves the chosen language in place, so the translation badge is brought up to date.
 */
class AutoTranslateResultListener(private val fragment: TextViewFeedFragment) : AutoTranslateDialog.PromptListener {
    override fun onConfirm() = update()

    override fun onCancel() = update()

    private fun update() {
        if (fragment.isAdded) fragment.updateTranslationState(fragment.isFeedEmpty())
    }
}
