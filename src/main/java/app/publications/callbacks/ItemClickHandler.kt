/*
 * Decides on kind at click time. Kind 0 casts subject to a puzzle and extra to a title-and-issue
 * callback. Other kinds cast subject to a spinner, size and show its popup, then focus extra as a
 * View. A wrong type for the kind throws ClassCastException when clicked.
 */
package app.publications.callbacks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.config.DisplayUtils
import app.games.dto.GameTitleDto
import app.games.dto.GameIssueDto

// Handles either a puzzle click (kind 0) or an EditTextSpinner click (any other kind)
class ItemClickHandler(private val kind: Int, private val subject: Any?, private val extra: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val puzzle = subject as HubItem.Puzzle
                @Suppress("UNCHECKED_CAST")
                val onClick = extra as (GameTitleDto, GameIssueDto) -> Unit
                // Only the first issue is passed on, and a null or empty issue list makes the
                // click do nothing.
                val issue = puzzle.issue?.firstOrNull()
                if (issue != null) {
                    onClick(puzzle.gameTitle, issue)
                }
            }
            else -> {
                val spinner = subject as EditTextSpinner
                val im = AppRoot.getInstance().appContext.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
                // The keyboard is hidden through the spinner input's window token before the popup
                // opens.
                im.hideSoftInputFromWindow(spinner.inputView.windowToken, 0)
                // The popup width starts at the width of the spinner_view child.
                spinner.popupWindow.width = spinner.findViewById<View>(R.id.spinner_view).width
                if (!DisplayUtils.isTablet()) {
                    val desc = spinner.id
                    desc.let {
                        if (listOf(
                                R.id.user_credit_card_country,
                                R.id.payment_credit_card_expire_month
                            ).contains(
                                desc
                            )
                        ) {
                            // On phones, only the two listed spinner ids get 1.6 times that width,
                            // truncated; for example 300 px becomes 480.
                            spinner.popupWindow.width = (spinner.popupWindow.width * 1.6).toInt()
                        }
                    }
                }

                spinner.popupWindow.show()
                (extra as View).requestFocus()
            }
        }
    }
}
