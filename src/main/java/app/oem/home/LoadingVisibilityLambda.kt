/*
 * Shows the empty state only when the resource's data is the Boolean true; null resources or any
 * other data hide it.
 */
package app.oem.home

import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import app.downloads.Resource

class LoadingVisibilityLambda(private val f: OemMultipleRssHomeFragment) : (Resource<*>?) -> Unit {
    override fun invoke(res: Resource<*>?) {
        val visible = res?.data == true
        f.setEmptyStateVisible(visible)
    }
}
