package app.flow.listeners

import android.widget.Toast
import com.evsanor.pressreader.android.flow.CategoryFragment
import com.evsanor.theborneopost.android.R

/**
 * Displays a Toast message notifying the user about a network error.
 *
 * @property fragment The `CategoryFragment` associated with this error toast.
 */
class CategoryNetworkErrorToast(private val fragment: CategoryFragment) : Runnable {

    override fun run() {
        // Shown with the fragment's current context.
        Toast.makeText(fragment.context, R.string.error_network_error, Toast.LENGTH_SHORT)
            .show()
    }

}
