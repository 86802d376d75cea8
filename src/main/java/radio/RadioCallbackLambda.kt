/*
 * Picks one of two behaviours by the integer it is built with, casting both the incoming value and
 * the target to the types that branch needs; a mismatched value or target fails with a
 * ClassCastException. The dialog branch returns Unit, while the other branch returns the same list
 * it was given.
 */
package radio

import app.articles.FlowBlockController
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.theborneopost.android.R

// kind 0 shows the missing TTS language dialog, any other kind prepends flow blocks
internal class RadioCallbackLambda(private val kind: Int, private val target: Any) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val loadedData = value as Boolean
                (target as RadioFragment).run {
                    // The three trailing arguments are the actions wired to the dialog's buttons,
                    // each built around this same fragment.
                    showConfirmDialog(
                        getString(R.string.tts_language_not_installed),
                        getString(R.string.btn_download),
                        getString(R.string.tts_use_english),
                        DelayedAction(0, this),
                        FinishFragmentRunnable(this),
                        ShowDefaultRunnable(this)
                    )
                }
                Unit
            }

            else -> {
                // The element type is not checked at runtime, so any list passes this cast.
                val flowBlocks = value as List<Nothing>
                val controller = target as FlowBlockController
                // Inserting at index 0 before notifying means the controller already holds the new
                // blocks when onBlocksAdded runs.
                controller.blocks.addAll(0, flowBlocks)
                controller.onBlocksAdded(flowBlocks)
                flowBlocks
            }
        }
    }
}
