/*
 * Stores a loaded newspaper list in the screen state, then calls updateSupplementsVisibility,
 * buildSubItems and reloadTorteNex in that order.
 */
package app.issues

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.ui.IssueViewModel

internal class UpdateNewspapersFunction(private val screen: IssueViewModel) :
    Function1<List<Issue>, Unit> {
    override fun invoke(newspapers: List<Issue>) {
        screen.state.mNewspapers = newspapers
        screen.updateSupplementsVisibility()
        screen.buildSubItems()
        screen.reloadTorteNex()
    }
}
