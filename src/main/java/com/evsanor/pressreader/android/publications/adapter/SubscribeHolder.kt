/*
 * Binds two kinds of publication hub rows to PublicationHubViewModel LiveData: a subscribe switch
 * with a progress indicator, and a row showing the current newspaper's service name. bind and
 * bindServiceSelection attach observers to the given lifecycle owner. detach removes them
 * according to the holder's view type and returns whether it handled that type. removeObservers
 * drops every observer of that owner on the LiveData, not only the ones added here.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import app.hub.ProgrammaticCheckListener as SubscribeCheckedListener
import app.publications.hub.PublicationHubViewModel
import com.evsanor.theborneopost.android.R
import kotlin.jvm.internal.Ref

class SubscribeHolder(view: View) : PublicationsAdapter.ItemHolder(view) {

    fun bind(viewModel: PublicationHubViewModel, lifecycleOwner: LifecycleOwner) {
        // Set while the switch is updated from the view model, so the listener can ignore that change
        val selfUpdateFlag = Ref.BooleanRef()
        val subscribeSwitch = itemView.findViewById<SwitchCompat>(R.id.order_cb_subscribe)
        // The progress indicator starts hidden until showSubscribeState reports active.
        val progressBar = itemView.findViewById<View>(R.id.order_cb_subscribe_progress)
            .apply { visibility = View.GONE }

        subscribeSwitch.setOnCheckedChangeListener(SubscribeCheckedListener(selfUpdateFlag, viewModel))
        // subscribeButtonVisible drives the switch's checked state, not its visibility.
        viewModel.subscribeButtonVisible.observe(lifecycleOwner) { value ->
            selfUpdateFlag.element = true
            subscribeSwitch.isChecked = value
            selfUpdateFlag.element = false
        }
        // While active, the label is cleared and the progress indicator is shown; otherwise the
        // label returns and the progress indicator hides.
        viewModel.showSubscribeState.observe(lifecycleOwner) { isActive ->
            subscribeSwitch.text = if (isActive) null else itemView.context.getString(R.string.auto_download_new_issues)
            progressBar.visibility = if (isActive) View.VISIBLE else View.GONE
        }
    }

    /** The service selection row names the service the current publication's issues come from. */
    fun bindServiceSelection(viewModel: PublicationHubViewModel, lifecycleOwner: LifecycleOwner) {
        val serviceName = itemView.findViewById<TextView>(R.id.service_selection_name)
        viewModel.currentNewspaper.observe(lifecycleOwner) { newspaper ->
            serviceName.text = newspaper?.serviceName
        }
    }

    /**
     * Type 14 undoes what bind attaches and type 15 undoes what bindServiceSelection attaches; any
     * other type returns false and is left to the caller.
     */
    fun detach(viewModel: PublicationHubViewModel, lifecycleOwner: LifecycleOwner): Boolean {
        when (itemViewType) {
            14 -> {
                viewModel.subscribeButtonVisible.removeObservers(lifecycleOwner)
                viewModel.showSubscribeState.removeObservers(lifecycleOwner)
                return true
            }
            15 -> {
                viewModel.currentNewspaper.removeObservers(lifecycleOwner)
                return true
            }
            else -> return false
        }
    }
}
