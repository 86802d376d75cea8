/*
 * Describes the "library" provider: its title and onboarding title come from string resources, and
 * the getters return fixed drawable and color resources held in private fields, with primary and
 * background sharing one color. Its label is a localized content description rather than a
 * hard-coded name.
 */
package app.auth.providers

import android.content.Context
import com.evsanor.theborneopost.android.R

class LibraryResourceProvider(context: Context) : AuthProvider(
    "library",
    context.getString(R.string.auth_library),
    context.getString(R.string.onboarding_authorization_library)
) {

    private val iconResId: Int = R.drawable.ic_library
    private val idIconResId: Int = R.drawable.ic_library_id_icon
    private val primaryColorResId: Int = R.color.library_login_bg
    private val backgroundColorResId: Int = R.color.library_login_bg
    private val onPrimaryColorResId: Int = R.color.colorOnPrimary
    private val accentColorResId: Int = R.color.library_color

    override fun getIconResId(): Int = iconResId

    override fun getBackgroundColorResId(): Int = backgroundColorResId

    override fun getPrimaryColorResId(): Int = primaryColorResId

    override fun getLabel(context: Context): String {
        return context.getString(R.string.onboarding_authorization_library_content_description)
    }

    override fun getIdIconResId(): Int = idIconResId

    override fun getOnPrimaryColorResId(): Int = onPrimaryColorResId

    override fun getAccentColorResId(): Int = accentColorResId
}
