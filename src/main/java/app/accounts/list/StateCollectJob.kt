/*
 * Suspends for the owner's lifetime, collecting settings-list actions only while the owner is
 * resumed and turning each into a call on the accounts fragment: selecting a service, refreshing,
 * reloading the menu, opening details, asking to confirm a delete, or showing and hiding the
 * progress dialog. The delete dialog's buttons hand the user's answer back to the fragment through
 * ConfirmDeleteListener and CancelDeleteListener.
 */
package app.accounts.list

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.list.SettingsListAction

import com.evsanor.theborneopost.android.R

import kotlinx.coroutines.flow.Flow

suspend fun collectWhenResumed(
    owner: LifecycleOwner,
    flow: Flow<SettingsListAction>,
    fragment: AccountsFragment
) {
    // repeatOnLifecycle starts a fresh collection each time the owner reaches RESUMED and cancels
    // it when the owner drops below that state; the call returns only once the lifecycle is
    // destroyed.
    owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { action ->
            when (action) {
                is SettingsListAction.OnServiceSelected -> {
                    fragment.onServiceSelected(action.service)
                }

                SettingsListAction.Reload -> {
                    fragment.refresh()
                }

                is SettingsListAction.ReloadMenu -> {
                    // With no menu fragment the reload is skipped.
                    fragment.menuFragment?.loadAccounts(resetSelected = action.resetSelected)
                }

                is SettingsListAction.OnDetailsOpen -> {
                    val serviceId = action.serviceId
                    // The argument bundle carries the service id plus flags to show the avatar and
                    // hide the toolbar.
                    val detailsFragment = AccountDetailsFragment().apply {
                        arguments = bundleOf(
                            "service_id" to serviceId,
                            "need_show_avatar" to true,
                            "hide_toolbar" to true
                        )
                    }
                    // In a single-container layout the details replace the primary pane, otherwise
                    // the secondary one; a null router drops the navigation silently.
                    if (fragment.singleContainer) {
                        fragment.primaryRouter?.replaceFragment(fragment = detailsFragment)
                    } else {
                        fragment.secondaryRouter?.replaceFragment(fragment = detailsFragment)
                    }

                }

                SettingsListAction.OnAccountDelete -> {
                    // Without an attached activity no dialog is shown, so neither a confirm nor a
                    // cancel action is dispatched for this request.
                    fragment.activity?.let { activity ->
                        val builder =
                            AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        builder.setTitle(R.string.delete_account_confirmation_title)
                        builder.setMessage(R.string.delete_account_confirmation_body)

                        builder.setPositiveButton(
                            R.string.btn_yes, ConfirmDeleteListener(
                                fragment = fragment
                            )
                        )
                        builder.setNegativeButton(
                            R.string.btn_no, CancelDeleteListener(
                                fragment = fragment
                            )
                        )

                        builder.show()
                    }
                }

                is SettingsListAction.LoadingEffect -> {
                    if (action.isLoading) {
                        fragment.showProgressDialog()
                    } else {
                        fragment.hideProgressDialog()
                    }
                }

                SettingsListAction.OpenLocalStore -> {
                    // The local store opens by handing the fragment's router fragment to its page
                    // controller.
                    fragment.pageController.openRouter(fragment.routerFragment)
                }
            }
        }
    }
}
