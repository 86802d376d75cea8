/*
 * Completion action for a subscription request: unless the view model has been cleared, it posts
 * the newspaper to subscribedNewspaper.
 */
package app.publications

import com.evsanor.pressreader.android.core.catalog.Issue
import io.reactivex.functions.Action

class NewspaperSubscribeAction(val owner: PublicationsViewModel, val newspaper: Issue) : Action {
    override fun run() {
        if (!owner.cleared) {
            owner.subscribedNewspaper.value = newspaper
        }
    }
}
