/*
 * Screen that lists subscriptions for one service id taken from the arguments. onCreateView gets a
 * fragment-scoped DeliverySubscriptionViewModel and starts a first load only when that view model
 * has no service id yet. It then connects the view model's dialog, loading and subscriptions
 * LiveData to handler objects that receive this fragment. Last, it inflates the layout and sets up
 * the toolbar, the list with its adapter listener, and the retry button. The list and status view
 * references are held only between onCreateView and onDestroyView.
 */
package com.evsanor.pressreader.android.core.ixnotor.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ixnotor.ui.ActionClickListener
import app.ixnotor.ui.ProgressToggleAction
import app.ixnotor.ui.ShowMessageAction
import app.ixnotor.ui.SubscriptionsLoadedHandler
import app.ixnotor.ui.UnsubscribeDialogListener
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.downloads.Resource
import ui.preferences.PreferenceAdapter
import app.services.DeliverySubscriptionViewModel

class IxnoTorFragment : BaseFragment() {

    var list: RecyclerView? = null

    var statusView: LoadingStatusView? = null

    lateinit var viewModelProvider: ViewModelProvider.Factory
    internal lateinit var viewModel: DeliverySubscriptionViewModel

    override val title: String get() = getString(R.string.pref_ixnotor)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()

        viewModel =
            ViewModelProvider(viewModelStore, viewModelProvider)
                .get(DeliverySubscriptionViewModel::class.java)

        val serviceId: Long = args.getLong("service_id")

        viewModel.run {
            // The view model outlives view recreation, so this check lets the initial load run
            // only once; later views just re-observe the data already held.
            if (this.serviceId == null) {
                this.serviceId = serviceId
                this.subscriptions.value = Resource.Empty(false)
                this.loadSubscriptions()
            }
        }

        val context = requireContext()

        // Observers are tied to the view lifecycle, so they are removed when the view is destroyed
        // and added again on each onCreateView.
        viewModel.dialog.observe(viewLifecycleOwner, FunctionObserver(ShowMessageAction(this)))
        viewModel.loading.observe(viewLifecycleOwner, FunctionObserver(ProgressToggleAction(this)))

        // Title and summary are joined on two lines into the single message handed to the
        // subscriptions handler.
        val noSubscriptionText = String.format(
            "%s\n%s",
            context.getString(R.string.subscriptions_no_subscriptions_title),
            context.getString(
                R.string.subscriptions_no_subscriptions_title_summary
            )
        )

        viewModel.subscriptions.observe(
            viewLifecycleOwner,
            FunctionObserver(
                SubscriptionsLoadedHandler(
                    this,
                    noSubscriptionText
                )
            )
        )

        val view = inflater.inflate(R.layout.pr_ixnotor, container, false)
        view.findViewById<Toolbar>(R.id.toolbar)
            ?.setNavigationOnClickListener(ActionClickListener(this, 0))

        list = view.findViewById(R.id.ixnotor_list)

        view.findViewById<Toolbar>(R.id.toolbar)?.let {
            val args = arguments
            // The toolbar is shown only when arguments exist and hideToolbar is false or absent,
            // since getBoolean defaults to false; null arguments hide it.
            it.visibility = if (args != null && !args.getBoolean("hideToolbar")) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        statusView = view.findViewById(R.id.ixnotor_status_view)

        // The status view's button retries by calling loadSubscriptions again.
        statusView?.button?.setOnClickListener { viewModel.loadSubscriptions() }

        list?.layoutManager = LinearLayoutManager(view.context)

        list?.adapter = PreferenceAdapter().apply {
            listener = UnsubscribeDialogListener(this@IxnoTorFragment)
        }

        return view
    }

    /**
     * These references are cleared so the fragment does not hold the destroyed view hierarchy;
     * they stay null until the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        statusView = null
    }
}
