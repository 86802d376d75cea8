package app.library.ui

import android.view.View
import app.dialog.IssueItemBase
import app.di5.AppRoot
import app.downloads.NewspaperItem
import app.router.Navigator
import app.router.RouterHost

/**
 * Opens the issue of [newspaper] from the host's router fragment, passing
 * the issue date in compact form (empty when unknown) and [origin].
 */
internal class NewspaperClickListener(
    private val activity: RouterHost,
    private val newspaper: NewspaperItem,
    private val origin: String,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The -1 argument and the false flag are passed unchanged on every click.
        AppRoot.getInstance().getReport().showRadio(
            activity.fragment2,
            Navigator.createIssueBundle(
                newspaper.title,
                newspaper.cid,
                newspaper.issueDate?.let { IssueItemBase.compactDateFormat.format(it) } ?: "",
                false,
                origin,
            ),
            -1,
        )
    }
}
