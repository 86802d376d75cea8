/*
 * Observer callback passing each non-null home feed resource to the fragment to update menu
 * visibility; null values are ignored.
 */
package quareto

import app.downloads.Resource
import articles2.HomeFeed
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment

class StatusHandler(private val fragment: QuareToFragment) : (Resource<HomeFeed>?) -> Unit {
    override fun invoke(resource: Resource<HomeFeed>?) {
        resource?.let {
            fragment.updateMenuVisibility(it)
        }
    }
}
