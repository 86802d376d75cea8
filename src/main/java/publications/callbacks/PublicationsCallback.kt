/*
 * Runs one of three actions, chosen by kind. With 0 it refreshes a PublicationsListFragment's
 * toolbar and reapplies its current layout mode. With 1 it rebuilds a HubViewModel's sections. Any
 * other kind forwards the argument to a ResultHandler. target must have the type that matches
 * kind, or the cast throws.
 */
package publications.callbacks

import app.downloads.Resource
import app.publications.hub.HubViewModel
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import app.handlers.ResultHandler

class PublicationsCallback(
    private val kind: Int,
    private val target: Any
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val resource = p1 as Resource<*>?
                val f = target as PublicationsListFragment
                f.updateToolbar(null, false)
                f.setLayoutMode(f.layoutMode)
            }
            1 -> {
                // This cast is non-null, so a null argument throws when kind is 1.
                p1 as Resource<*>
                (target as HubViewModel).buildSections()
            }
            else -> (target as ResultHandler).handle(p1)
        }
    }
}
