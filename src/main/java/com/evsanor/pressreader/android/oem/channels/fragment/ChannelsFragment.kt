/*
 * Shows the channels whose IDs arrive in the CHANNEL_CIDS argument. onCreateView builds a
 * CatalogViewModel from the component's media provider. If the model has no filter keys yet, it
 * sets them from the argument and loads the catalog. It then inflates the layout and wires the
 * toolbar scroll, close and retry listeners. Finally it observes itemsLiveData for the view's
 * lifetime. View references are cleared in onDestroyView, so none outlive the view.
 */
package com.evsanor.pressreader.android.oem.channels.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import publications.callbacks.ViewUpdateLambda
import app.publications.catalog.CatalogViewModel
import app.channels.ui.DismissClickListener
import app.channels.ui.RetryClickListener
import app.channels.ui.ToolbarScrollListener
import dagger.internal.Preconditions
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import app.di3.AppInitializer

class ChannelsFragment : BaseDialogFragment() {

    lateinit var viewModel: CatalogViewModel
    internal var channelsList: RecyclerView? = null

    internal var loadingStatusView: LoadingStatusView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers the host activity with the UI tracker; this is skipped when no activity is
        // attached.
        activity?.let {
            AppRoot.getInstance().uiTracker.attachActivity(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new view model is created on each onCreateView call whenever the component exists.
        AppInitializer.instance?.component?.let {
            val repository = it.mediaProvider.get()
            Preconditions.checkNotNullFromComponent(repository)
            viewModel = CatalogViewModel(repository)
        }

        // A missing argument or list gives an empty list, so no arguments leads to filterKeys =
        // [].
        val channelCids = (arguments?.getStringArrayList("CHANNEL_CIDS")
                       ?.toList()).orEmpty()

        // Keys are set and loading starts only when filterKeys is null, so a model that is already
        // filtered is not reloaded.
        if (viewModel.filterKeys == null) {
            viewModel.filterKeys = channelCids
            viewModel.loadCatalog()
        }

        return inflater.inflate(R.layout.oem_channels, container, false).apply root@{
            channelsList = findViewById(R.id.oem_channels_list)

            loadingStatusView = findViewById(R.id.oem_channels_loading_status_view)

            channelsList?.apply {
                val toolbar = this@root.findViewById<Toolbar>(R.id.oem_channels_toolbar)
                layoutManager = LinearLayoutManager(context)
                // Scrolling the list drives the toolbar listener.
                addOnScrollListener(ToolbarScrollListener(toolbar))
            }

            findViewById<View>(R.id.oem_channels_close)
                .setOnClickListener(DismissClickListener(this@ChannelsFragment))

            loadingStatusView?.button?.setOnClickListener(RetryClickListener(this@ChannelsFragment))

            // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed,
            // in step with the clearing in onDestroyView.
            viewModel.itemsLiveData.observe(this@ChannelsFragment.viewLifecycleOwner,
                ViewUpdateLambda(2, this@ChannelsFragment))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so the fragment keeps no views after its view is destroyed.
        channelsList = null

        loadingStatusView = null
    }
}
