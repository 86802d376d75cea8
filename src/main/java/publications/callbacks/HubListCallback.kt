/*
 * Takes filter data and hands its top-level filters to the hub fragment's toolbar update, always
 * passing false as the second argument.
 */
package publications.callbacks

import app.publications.hub.FilterSource
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment

public class HubListCallback(
    private val fragment: PublicationsHubFragment,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        p1 as FilterSource.FilterData
        fragment.updateToolbar(p1.topLevelFilters, false)
    }
}
