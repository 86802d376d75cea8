/*
 * Carries one migration run's state: an optional name, the lateinit target Service (set it before
 * use), and pendingActions read from the injector when the object is built.
 */
package app.conflict

import app.di5.AppRoot as Injector
import com.evsanor.pressreader.android.core.Service

class AccountSettingsState {
    var name: String? = null
    lateinit var to: Service
    val migrations: List<AccountSettingsMigration> = Injector.getInstance().pendingActions
}
