/*
 * Called with the new debug state, it shows a short toast saying debug mode was enabled or
 * disabled, taking its context from the info section's root layout.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import android.widget.Toast
import bindings.InfoSectionBinding
import com.evsanor.theborneopost.android.R

/** Tells the user that the taps on the version row switched debug mode on or off. */
class DebugEnabledCallback(
    private val fragment: SettingsAllFragment,
    private val section: InfoSectionBinding
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        Toast.makeText(
            section.rootLayout.context,
            if (enabled) R.string.debug_mode_enabled else R.string.debug_mode_disabled,
            Toast.LENGTH_SHORT
        ).show()
    }
}
