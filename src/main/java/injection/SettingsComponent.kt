/*
 * Settings screens call one of the two inject overloads on component; reading it before the
 * initializer assigns it throws UninitializedPropertyAccessException.
 */
package injection

import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment

/**
 * Injects the settings screens. The app's initializer builds it and sets [component] once, before
 * any settings screen is attached.
 */
interface SettingsComponent {
    fun inject(fragment: SettingsAllFragment)

    fun inject(fragment: AutoTranslateSettingsFragment)

    companion object {
        @JvmStatic
        lateinit var component: SettingsComponent
    }
}
