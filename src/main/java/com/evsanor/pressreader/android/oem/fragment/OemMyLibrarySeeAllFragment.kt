/*
 * Screen listing downloaded library items, driven by a MyLibraryViewModel. onCreateView obtains
 * the view model, reads the title font and offset dimensions, and inflates the layout. It then
 * binds the toolbar, download list and cleanup menu to that model. The toolbar is shown or hidden
 * from the model's loading stream, and that subscription is kept in the inherited subscription
 * container. On each resume the fragment marks My Library as the active navigation button.
 */
package com.evsanor.pressreader.android.oem.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.di3.AppInitializer
import app.di5.AppRoot
import app.handlers.MyLibraryViewModel
import app.router.NavigationBarController
import app.ui.AppBarOffsetListener
import app.ui.CleanupMenuClickListener
import app.ui.SeeAllRouterClickListener
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.fragment.BaseMyLibraryFragment
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.mylibrary.bindModel
import com.evsanor.theborneopost.android.R
import oem.hub.showItems

class OemMyLibrarySeeAllFragment : BaseMyLibraryFragment() {

    /**
     * Shows the toolbar for true and hides it for false; a null value throws NullPointerException
     * at the non-null assertion.
     */
    class ToolbarVisibilityListener(private val view: View) : Function1<Boolean?, Unit?> {
        override fun invoke(show: Boolean?) {
            val toolbar = view.findViewById<ToolbarActionsView>(R.id.toolbar)
            toolbar.visibility = if (show!!) View.VISIBLE else View.GONE
        }
    }

    lateinit var viewModel : MyLibraryViewModel
    /**
     * Defaults that hold until onCreateView replaces them with dimension resources, which
     * getDimension returns in pixels.
     */
    var publicationsTitleSmallFont = 12.0f
    var publicationsTitleLargeFont = 20.0f
    var publicationsTitleOffsetX = 48.0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // viewModel is assigned only when the initializer has a component, and every later line in
        // this method reads it, so that component must exist before the view is created.
        AppInitializer.instance?.component?.let { viewModel = it.createSessionManager() }
        publicationsTitleSmallFont = resources.getDimension(R.dimen.publications_title_small_font)
        publicationsTitleLargeFont = resources.getDimension(R.dimen.publications_title_large_font)
        publicationsTitleOffsetX = resources.getDimension(R.dimen.publications_title_offset_x)
        val view = inflater.inflate(R.layout.fragment_mylibrary_see_all, container, false)
        subscription.add(viewModel.loadingSubject.subscribe(ToolbarVisibilityListener(view)::invoke))
        view.findViewById<ToolbarActionsView>(R.id.toolbar).bindModel(viewModel)
        AppRoot.getInstance().appConfiguration.oemBuildParams.apply {
            // A hideBackButton build shows no navigation icon; otherwise the white back arrow is
            // used.
            view.findViewById<Toolbar>(R.id.main_toolbar).navigationIcon = if (hideBackButton) null else view.resources.getDrawable(R.drawable.ic_arrow_back_white_24dp, null)
        }

        // The fragment itself is handed to the navigation, app bar offset and menu listeners.
        view.findViewById<Toolbar>(R.id.main_toolbar).setNavigationOnClickListener(SeeAllRouterClickListener(this))

        view.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(AppBarOffsetListener(this))

        view.findViewById<View>(R.id.menu).setOnClickListener(
            CleanupMenuClickListener(view, this)
        )
        view.findViewById<DownloadedView>(R.id.downloads_view).showItems(viewModel)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Repeated on every resume, so returning to this screen highlights My Library again.
        AppRoot.getInstance().connection.setActiveButton(this, NavigationBarController.NavigationButton.MY_LIBRARY)
    }
}
