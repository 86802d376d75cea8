/*
 * Lets one target serve as an RxJava Consumer or Function. accept ignores the item and acts on the
 * target according to kind, while apply calls the target as a function and casts the result to
 * SingleSource.
 */
package app.bookflow

import android.widget.Toast
import avatar.AvatarPicker
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountSettingsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.list.SettingsListAction
import com.evsanor.theborneopost.android.R
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class SwitchingConsumer(
        private val kind: Int,
        private val target: Any
) : Function<Any, Any>, Consumer<Any> {
    override fun accept(it: Any) {
        when (kind) {
            1 -> {
                Toast.makeText((target as AvatarPicker).context, R.string.error_network_error, Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Any kind other than 1 expects an AccountSettingsViewModel and dispatches a menu
                // reload; any other target type throws ClassCastException.
                val viewModel = target as AccountSettingsViewModel
                viewModel.dispatch(SettingsListAction.ReloadMenu())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(it: Any): Any = (target as (Any) -> Any?)(it) as SingleSource<*>
}
