/*
 * Handles clicks in one of three ways chosen by actionId, casting target to the type that action
 * needs. Id 0 reloads collections in a CollectionsFragment. Id 1 opens publications in edit mode
 * from a PublicationsHubFragment. Any other id presses back on the activity that holds a
 * PageSliderView. A target of the wrong type throws ClassCastException on click.
 */
package app.collections.ui

import android.os.Bundle
import android.view.View
import app.downloads.Resource
import app.router.Navigator
import com.evsanor.pressreader.android.oem.collections.view.CollectionsFragment
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment

class ActionClickListener(
    private val actionId: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                val viewModel = (target as CollectionsFragment).viewModel
                val collections = viewModel.contentLiveData
                // A failed load is reset to loading before it is requested again.
                if (collections.value is Resource.Error<*>) {
                    collections.setValue(Resource.Loading())
                }
                // The reload is requested in every state, not only after an error.
                viewModel.loadCollections()
            }
            1 -> {
                val fragment = target as PublicationsHubFragment
                val bundle = Bundle()
                bundle.putString("MODE_KEY", "MODE_EDIT_PUBLICATIONS")
                fragment.pageController.showPublications(fragment.dialogRouter, bundle, 41001)
                    .setCustomTargetController(fragment)
            }
            else -> Navigator.findActivity((target as PageSliderView).context).onBackPressed()
        }
    }

}
