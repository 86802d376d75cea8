/*
 * Finishes the given CollectionsFragment on any click, whatever view was clicked.
 */
package app.collections.ui

import android.view.View
import com.evsanor.pressreader.android.oem.collections.view.CollectionsFragment

class DismissClickListener(
    private val fragment: CollectionsFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.finish()
    }

}
