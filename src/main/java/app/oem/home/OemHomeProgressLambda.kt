/*
 * Shows the fragment's empty state when the resource carries true, and hides it for false, missing
 * data or null.
 */
package app.oem.home

import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import app.downloads.Resource

class OemHomeProgressLambda(private val fragment: OemHomeFragment) : (Resource<Boolean>?) -> Unit {
    override fun invoke(resource: Resource<Boolean>?) {
        fragment.setEmptyStateVisible(resource?.data ?: false)
    }
}
