/*
 * Consumer whose behaviour is chosen by type. Type 1 treats block as a lambda and passes the value
 * to it. Any other type treats block as a CatalogPanel and the value as a Throwable. In that case
 * it hides the panel's progress and shows an error alert built from the throwable's message.
 */
package app.feed

import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot as ServiceLocator
import app.share.ShareErrorMessages as ErrorMessages
import app.downloads.UserNotification as DialogHelper
import app.collections.BookmarkEditDialog as CatalogPanel

class ErrorDialogConsumer(
    val type: Int,
    val block: Any
) : NewspaperListView.SelectionListener, io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        if(type == 1)
            (block as (Any?) -> Unit)(t)
        else
        {
            (block as CatalogPanel).hideProgress()
            // getMessageRes turns the error's message into a string resource id, and that id is
            // resolved to text through the locator's context.
            val errorText = ServiceLocator.getInstance().context.resources.getString(ErrorMessages.getMessageRes(((t as Throwable).message)))
            val dialogHelper: DialogHelper = ServiceLocator.getInstance().settings
            // The alert is built by the locator's settings object and attached to the panel's
            // context, with the error dialog title above the text.
            val dialog = dialogHelper.createDefaultAlertDialog(
                block.context,
                ServiceLocator.getInstance().context.resources.getString(R.string.error_dialog_title),
                errorText
            )
            dialog.show()
        }
    }
}
