/*
 * Handles a click in one of two ways, chosen by kind: kind 0 passes it to the web viewer's forward
 * handler, and any other kind opens the publications hub of an OemHomeFragment. Opening the hub
 * sets the view model's live state to idle, marks the hub Opened and clears the view model's
 * disposables. It then subscribes to favorite-change events from the service locator and passes
 * each one to a ClosedStateHandler for that view model.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.view.View
import app.events2.PublicationFavoriteChangedEvent
import app.hubstate.ClosedStateHandler
import app.hubstate.PermissionState
import app.hubstate.PublicationsHubViewModel
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import app.cache4.ServiceLocator
import java.util.concurrent.TimeUnit

class KymForwardOrOpenClickListener : View.OnClickListener {
    final val fragment: BaseFragment;
    final val kind: Int;

    constructor(fragment: BaseFragment, kind: Int) {
        this.fragment = fragment;
        this.kind = kind;
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> KymWebViewerFragment.handleForwardClick(fragment as KymWebViewerFragment, view)
            else -> {
                val viewModel = (fragment as OemHomeFragment).viewModel
                viewModel.stateLiveData.setValue(PermissionState.IdleState())
                viewModel.state = PublicationsHubViewModel.HubState.Opened
                val disposables = viewModel.disposables
                // Clearing before the add below keeps each click from stacking another
                // subscription on those already held.
                disposables.clear()
                val source = ServiceLocator.instance.toObservable(PublicationFavoriteChangedEvent::class.java)
                val unit = TimeUnit.SECONDS
                val scheduler = io.reactivex.schedulers.Schedulers.computation()
                io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null")
                io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null")
                // Math.max(0L, 1L) is 1, so each event is delivered one second after it is posted,
                // timed on the computation scheduler and handled on the main thread.
                val observable = source.delay(Math.max(0L, 1L), unit, scheduler).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                disposables.add(observable.subscribe(ClosedStateHandler(viewModel)::invoke))
            }
        }
    }
}
