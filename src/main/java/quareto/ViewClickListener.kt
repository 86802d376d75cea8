/*
 * Click listener opening the fragment's collection picker for the clicked, non-null view.
 */
package quareto

import android.view.View
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment

class ViewClickListener(private val fragment: QuareToFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showCollectionPicker(v!!)
    }
}
