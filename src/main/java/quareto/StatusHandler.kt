package quareto

import app.downloads.Resource
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment

class StatusHandler(private val fragment: QuareToFragment) : (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        // Null resources leave the menu unchanged.
        resource?.let {
            fragment.updateMenuVisibility(it)
        }
    }
}
