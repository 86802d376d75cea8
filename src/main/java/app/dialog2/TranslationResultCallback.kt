/*
 * Maps both prompt answers to one guarded step.
 */
package app.dialog2

import app.autotranslate.AutoTranslateDialog
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

/**
 * Answer of the auto-translate prompt shown before an article opens in another language: the
 * language was already chosen, so the pending open runs on either answer while the router is
 * still attached.
 */
class TranslationResultCallback(
    private val listener: Runnable?,
    private val fragment: FlowRouterFragment
) : AutoTranslateDialog.PromptListener {
    override fun onConfirm() = proceed()

    override fun onCancel() = proceed()

    private fun proceed() {
        // Checked at answer time, since the fragment may be removed while the prompt is open; a
        // null listener makes both answers do nothing.
        if (fragment.isAdded) listener?.run()
    }
}
