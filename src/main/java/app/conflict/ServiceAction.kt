/*
 * Serves two callbacks chosen by kind. Kind 0 runs one account settings migration, and any other
 * kind refreshes a MoreFragment's account views and menu.
 */
package app.conflict

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class ServiceAction(
    val kind: Int,
    val target: Any,
    val state: Any
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                // Here target is the source account id, and state is an AccountSettingsState whose
                // lateinit to Service must already be set.
                val migration = input as AccountSettingsMigration
                val completable = migration.migrate(
                    (state as AccountSettingsState).to,
                    target as String
                )
                // A failing migration completes normally instead of emitting its error.
                return completable.onErrorComplete()
            }

            else -> {
                val moreFragment = target as MoreFragment
                val view = state as View
                moreFragment.updateAccountViews(view)
                moreFragment.refreshMenu(view)
                val service2 = moreFragment.getSelectedService()
                // If no service is selected, the avatar presenter keeps its previous service.
                if (service2 != null) {
                    moreFragment.avatarUploadPresenter.service = service2
                }
                return Unit
            }
        }
    }
}
