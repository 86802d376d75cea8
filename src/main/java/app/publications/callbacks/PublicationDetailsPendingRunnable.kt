/*
 * Builds a runnable that runs the view's pending date action, if any, then clears it so later runs
 * do nothing.
 */
package app.publications.callbacks

import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

fun publicationDetailsPendingRunnable(view: PublicationDetailsView): Runnable {
    return Runnable {
        view.pendingDateAction?.invoke()
        view.pendingDateAction = null
    }
}
