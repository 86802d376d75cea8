/*
 * Runs the command typed into a debug dialog. Fixed phrases must match the trimmed text exactly,
 * including case, and anything starting with "set " writes a preference. Unknown input does
 * nothing except close the dialog.
 */
package app.settings3

import android.content.DialogInterface
import android.widget.EditText
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment

class DebugCommandClickListener(
    private val commandInput: EditText,
    private val fragment: SettingsAllFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val input = commandInput.text.toString().trim()

        val debugHelper = fragment.settingsAccountHelper
        // Built on every click but only invoked for "do reset_activation".
        val clearDeviceCount = InitViewModelAction(fragment)
        val shared = debugHelper.settingsRepository
        when (input) {
            "open device_management" -> {
                val rootFragment = Navigator.getRouterRoot(debugHelper.context)
                AppRoot.getInstance().getNavigation().showDeviceManagement(
                    rootFragment = rootFragment,
                    arguments = null,
                    hasToolbar = true
                )
            }

            "do screenlock" -> {
                debugHelper.settingsRepository.toggleScreenLock()
            }

            "do reset_activation" -> {
                clearDeviceCount()
            }

            "do crash" -> {
                // The throw leaves onClick, so the dialog is not dismissed for this command.
                throw RuntimeException() // Only for debugging
            }

            "debug_rate" -> {
                shared.enableDebugRate()
            }

            else -> {
                if (input.startsWith("set ")) {
                    // Splits on runs of whitespace, so "set subscription_country  CA" gives [set,
                    // subscription_country, CA]. Tokens past the third are ignored, and shorter
                    // commands do nothing.
                    val overrideCommand = input.split("\\s+".toRegex()).toTypedArray()
                    if (overrideCommand.size >= 3) {
                        // subscription_country has its own setter; every other key goes to
                        // setPreference as a raw string pair.
                        if (overrideCommand[1] == "subscription_country") {
                            shared.setSubscriptionCountry(overrideCommand[2])
                        } else {
                            shared.setPreference(
                                overrideCommand[1],
                                overrideCommand[2]
                            )
                        }
                    }
                }
            }
        }

        dialog.dismiss()
    }
}
