/*
 * Dialog button handler that sends feedback saying the user refused to provide logs, then
 * dismisses the dialog, which must be non-null.
 */
package app.feedback

import android.content.Context
import android.content.DialogInterface

internal class FeedbackClickListener(private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        FeedbackMailer.sendFeedbackEmail(context, FeedbackMailer.LogResult.LogRefusedResult)
        dialog!!.dismiss()
    }
}
