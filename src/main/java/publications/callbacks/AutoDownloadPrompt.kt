/*
 * A callback function that takes the subscription result as Any?. It runs a chain of early returns
 * and, if all checks pass, builds an AlertDialog on the fragment's activity. The dialog's only
 * action turns auto-download on through the same path the toggle uses.
 */
package publications.callbacks

import androidx.appcompat.app.AlertDialog
import app.di5.AppRoot
import app.hub.ProgrammaticCheckListener
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.theborneopost.android.R
import kotlin.jvm.internal.Ref

/**
 * Once the user is subscribed to the title, offers to download its new issues automatically,
 * unless they already are or the user asked not to be prompted again.
 */
class AutoDownloadPrompt(
    private val fragment: PublicationDetailsFragment,
) : (Any?) -> Unit {
    override fun invoke(subscribed: Any?) {
        // Only a Boolean true goes on; null or false returns, and a value of another type throws
        // ClassCastException at the cast.
        if (subscribed as Boolean? != true) return
        val viewModel = fragment.viewModel
        // Cleared like the other one-shot states, so a new view does not prompt again.
        viewModel.isSubscribed.postValue(null)
        val orderState = viewModel.orderState ?: return
        // Skipped when there is no order state or its isLatest is set.
        if (orderState.isLatest) return
        val appRoot = AppRoot.getInstance()
        // A prompt count of 0 turns the auto-download prompt off, as for opened issues.
        if (appRoot.appConfiguration.oemBuildParams.autodownloadPromptCount <= 0) return
        // The don't-show flag is only read here; nothing in this class sets it.
        if (appRoot.userSettings.statePrefs.getBoolean("autodownload_prompt_dont_show", false)) return
        // A fragment that is no longer attached to an activity gets no dialog.
        val activity = fragment.activity ?: return
        AlertDialog.Builder(activity)
            .setTitle(R.string.auto_download_new_issues_question)
            .setMessage(R.string.new_issues_will_be_automatically_downloaded)
            // Accepting does what switching on the auto-download toggle of the details does.
            .setPositiveButton(R.string.auto_download) { _, _ ->
                ProgrammaticCheckListener(Ref.BooleanRef(), viewModel).onCheckedChanged(null, true)
            }
            .setNegativeButton(R.string.maybe_later, null)
            .show()
    }
}
