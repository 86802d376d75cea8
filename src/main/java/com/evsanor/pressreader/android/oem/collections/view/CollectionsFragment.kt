/*
 * A dialog that lists catalog collections. onAttach fetches the view-model factory, which has to
 * happen before viewModel is first read. onCreateView then opens the catalog from the arguments
 * and observes the content and collection LiveData. It also wires the toolbar, list, close button
 * and retry button, and applies window insets.
 */
package com.evsanor.pressreader.android.oem.collections.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogViewModel
import app.collections.ui.ActionClickListener
import app.collections.ui.ActionResultLambda
import app.collections.ui.CollectionsGroupingLambda
import app.collections.ui.DismissClickListener
import app.collections.ui.ToolbarScrollListener
import app.di3.AppInitializer
import app.di5.AppRoot
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import viewutils.ViewUtils

class CollectionsFragment : BaseDialogFragment() {

    /**
     * This is resolved lazily on first access, which reads viewModelProvider. That property must
     * already be assigned, or an UninitializedPropertyAccessException is thrown.
     */
    val viewModel: CatalogViewModel by viewModels { viewModelProvider }

    lateinit var viewModelProvider: ViewModelProvider.Factory

    var toolbar: Toolbar? = null
    var recyclerView: RecyclerView? = null
    var loadingStatusView: LoadingStatusView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the initializer or its component is null, viewModelProvider stays unassigned and the
        // first viewModel access in onCreateView fails.
        AppInitializer.instance?.component?.let {
            viewModelProvider = it.viewModelFactoryProvider.get()
        }
        // The hosting activity is registered with the UI tracker.
        activity?.let { AppRoot.getInstance().uiTracker.setActivity(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.collections_popup, container, false)

        val arguments = arguments

        // A missing CID becomes an empty string. A missing profile ID or collection list is passed
        // on as null.
        viewModel.openCatalog(
            cid = arguments?.getString("COLLECTIONS_CID") ?: "",
            profileId = arguments?.getString("COLLECTIONS_PROFILE_ID"),
            preloadedCollections = arguments
                ?.getParcelableArrayList<Collection>("COLLECTIONS")
                ?.toList()
        )

        // Both observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        viewModel.contentLiveData.observe(viewLifecycleOwner, CollectionsGroupingLambda(0, this)::invoke)
        viewModel.collectionsLiveData.observe(viewLifecycleOwner, ActionResultLambda(0, this)::invoke)

        toolbar = view.findViewById(R.id.oem_collections_toolbar)
        loadingStatusView = view.findViewById<LoadingStatusView>(R.id.collections_loading_status_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.collections_list)?.apply {
            // The scroll listener gets its own non-null Toolbar reference, so it can hide or show
            // the toolbar as the list scrolls.
            val toolbar: Toolbar = view.findViewById(R.id.oem_collections_toolbar)
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(ToolbarScrollListener(toolbar))
        }

        toolbar?.findViewById<TextView>(R.id.oem_collections_title)?.apply {
            // The title and the logo follow the same showLogo flag in opposite ways, so exactly
            // one of them is visible.
            visibility = if (!viewModel.appConfiguration.collections.showLogo)
                View.VISIBLE else View.GONE
        }

        toolbar?.findViewById<ImageView>(R.id.oem_collections_logo)?.apply {
            // The logo is tinted only when tabs are in use. Otherwise it keeps its own colours.
            if (viewModel.useTabs)
                setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorOnSecondary))
            visibility = if (viewModel.appConfiguration.collections.showLogo)
                View.VISIBLE else View.GONE
        }

        toolbar?.findViewById<ImageView>(R.id.oem_collections_close)?.apply {
            setOnClickListener(DismissClickListener(this@CollectionsFragment))
        }

        // The loading view's button runs ActionClickListener.
        loadingStatusView?.button?.setOnClickListener(ActionClickListener(0, this))

        // Top and bottom insets are applied to the root, so the content clears the status and
        // navigation bars.
        ViewUtils.applyInsets(view.findViewById<View>(R.id.root), ViewUtils.INSET_TOP or ViewUtils.INSET_BOTTOM, false)
        return view
    }

}
