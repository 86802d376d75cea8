/*
 * Routes one callback argument by mode. Mode 0 rebuilds the settings state for a non-null holder,
 * mode 1 returns the type of the signature parameter at the target's index, and any other mode
 * passes the number as a Long to the target function.
 */
package app.callbacks

import app.downloads.BooleanHolder
import app.signatures.MemberSignature
import app.signatures.SignatureParameter

class ModeDispatchFunction(private val mode: Int, private val target: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                if ((value as BooleanHolder?) != null) {
                    (target as SettingsViewModel).state.update(SettingsViewModel.createState())
                }
                // Mode 0 returns Unit whatever the value.
                return Unit
            }
            1 -> {
                return ((value as MemberSignature).getParameters()[(target as SignatureParameter).getIndex()] as SignatureParameter).getType()
            }
            else -> {
                return (target as (Long) -> Any?).invoke((value as Number).toLong())
            }
        }
    }
}
