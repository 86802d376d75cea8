/*
 * Click listener that resets the view model's title state to Empty and then asks it to load from
 * the service.
 */
package quareto

import android.view.View
import app.downloads.Resource
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment

class RefreshClickListener(private val fragment: QuareToFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.titleState.value = Resource.Empty()
        fragment.viewModel.loadFromService()
    }
}
