/*
 * Turns the bound setting item off, then pops the router back to its root when one is found for
 * the fragment's activity.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import bindings.InfoSectionBinding

import app.router.ContextLookup

class DisableSettingAction(
    private val settingsFragment: SettingsAllFragment,
    private val settingHolder: InfoSectionBinding
) : Function0<Unit> {

    override fun invoke() {
        settingHolder.settingItem.setSettingEnabled(false)
        val fragment = ContextLookup.getRouterRoot(settingsFragment.activity)
        if (fragment != null) {
            fragment.popToRoot()
        }
    }
}
