/*
 * Turns list callbacks into dialog outcomes. Selecting a collection posts a "collections" fragment
 * result holding the CID argument, the collection and the profile ID. Opening one asks the app's
 * navigation controller to open an issue through the dialog router. Both paths then dismiss the
 * dialog.
 */
package com.evsanor.pressreader.android.oem.collections.view

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.di5.AppRoot
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class CollectionActionHandler(
        private val fragment: CollectionsFragment
) : CollectionsAdapter.CollectionActionListener {

    override fun onCollectionSelected(collection: Collection, profileId: String) {
        // If routerFragment is null, no result is posted, but the dialog is still dismissed.
        fragment.routerFragment?.setFragmentResult("collections", bundleOf(
                "COLLECTIONS_CID" to fragment.arguments?.getString("COLLECTIONS_CID"),
                "SELECTED_COLLECTION" to collection,
                "SELECTED_COLLECTION_PROFILE_ID" to profileId
        ))
        fragment.dismiss()
    }

    override fun onCollectionOpened(collection: Collection, profileId: String) {
        AppRoot.getInstance().navigationController.openIssueFromCollection(fragment.dialogRouter, null,
                collection, profileId)
        fragment.dismiss()
    }

}
