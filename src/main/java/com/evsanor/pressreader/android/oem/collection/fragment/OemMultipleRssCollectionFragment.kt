/*
 * Adapts the collection screen to the multiple-RSS home layout by handing its picker to the home
 * fragment that sits among the router's child fragments. When the configured news feed API is the
 * publications RSS feed, the channel dialog opens with the current feed ids and the home fragment
 * receives the "channels" result. Otherwise the collections dialog opens with empty arguments and
 * reports to the home fragment. The toolbar's back button, title and logo are always hidden, and
 * the menu button is hidden only in the tabs-only layout.
 */
package com.evsanor.pressreader.android.oem.collection.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import app.config.AppConfig
import app.downloads.Resource
import app.oem.home.CollectionSelectedLambda
import app.oem.home.DialogResultLambda
import articles2.HomeFeed
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import com.evsanor.theborneopost.android.R

class OemMultipleRssCollectionFragment : QuareToFragment() {

    override fun showCollectionPicker(view: View) {
        // An OemMultipleRssHomeFragment must be among the router's children, because a null result
        // or a null router makes the non-null cast throw.
        val home = routerFragment?.childFragments?.find {
            it is OemMultipleRssHomeFragment
        } as OemMultipleRssHomeFragment

        if (home.viewModel.appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.PublicationsRSSFeed) {
            val arguments = Bundle()
            // The channel list argument is left out when the RSS feed data has not loaded yet.
            home.viewModel.rssFeedLiveData.value?.data?.let {
                arguments.putStringArrayList("CHANNEL_CIDS", ArrayList(it))
            }
            home.dialogRouter?.setFragmentResultListener("channels", DialogResultLambda(home))
            home.pageController.showChannels(home.dialogRouter, arguments)
        } else {
            home.dialogRouter?.setFragmentResultListener("collections", CollectionSelectedLambda(home))
            home.pageController.showCollections(home.dialogRouter, Bundle())
        }
    }

    /**
     * The empty override keeps the menu visibility that onViewCreated chose, instead of the base
     * rule that depends on the loaded collections.
     */
    override fun updateMenuVisibility(collectionsResource: Resource<HomeFeed>) {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.collection_back).visibility = View.GONE
        view.findViewById<View>(R.id.collection_menu).visibility =
            if (settings.oemBuildParams.homeLayoutMode == AppConfig.HomeLayoutMode.MULTIPLE_RSS_ONLY_TABS) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.toolbar_title).visibility = View.GONE
        view.findViewById<View>(R.id.collection_logo).visibility = View.GONE
    }
}
