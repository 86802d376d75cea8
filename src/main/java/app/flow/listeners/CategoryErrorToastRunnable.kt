/*
 * Shows a short network-error toast in the category fragment's context whenever it is run.
 */
package app.flow.listeners

import android.widget.Toast
import com.evsanor.pressreader.android.flow.CategoryFragment
import com.evsanor.theborneopost.android.R

class CategoryErrorToastRunnable(private val fragment: CategoryFragment) : Runnable {

    override fun run() {
        Toast.makeText(fragment.context, R.string.error_network_error, Toast.LENGTH_SHORT)
            .show()
    }

}
