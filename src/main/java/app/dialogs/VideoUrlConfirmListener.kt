/*
 * Reads the field's text at click time, as typed, and gives it to the handler whichever button
 * fired.
 */
package app.dialogs

import android.content.DialogInterface
import android.widget.EditText
import app.bookflow.CommentVideoHandler

/** OK of the add-video dialog: hands the entered URL to the handler that posts the video comment. */
class VideoUrlConfirmListener(
    private val handler: CommentVideoHandler,
    private val urlInput: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        handler.accept(urlInput.text.toString())
    }
}
