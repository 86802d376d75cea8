/*
 * Fragment result handler for a collection pick: it reads the collection, its profile id and a cid
 * from the bundle, then clears the dialog router's fragments and opens the issue from that
 * collection.
 */
package app.oem.home

import android.os.Bundle
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class OemHomeCollectionLambda(private val fragment: OemHomeFragment) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        val cid = result.getString("COLLECTIONS_CID")
        val collection = result.getParcelable<Collection>("SELECTED_COLLECTION")
        val initProfileId = result.getString("SELECTED_COLLECTION_PROFILE_ID")
        // Collection and profile id are required, while a missing cid is passed on as null;
        // without a dialog router nothing happens.
        if (collection != null && initProfileId != null) {
            val homeFragment = fragment
            homeFragment.dialogRouter?.let {
                it.clearFragments()
                homeFragment.pageController.openIssueFromCollection(it, cid, collection, initProfileId)
            }
        }
    }
}
