/*
 * Describes the email option on the onboarding authorization screen: a fixed id, texts read from
 * the constructor context, and drawable and color resource ids for its button. signUp and signIn
 * return null without starting any flow or calling the callback. onReset and onActivityResult do
 * nothing. So only the display fields and the two mutable flags carry state.
 */
package onboarding2

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.auth2.AuthDialogContract
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.Disposable

class EmailOnboardingProvider(context: Context): AuthDialogContract {
    override val id: String = "email"

    /**
     * The title and the onboarding text read the same string resource once at construction, so
     * both show the same text.
     */
    override val title: String = context.getString(R.string.onboarding_authorization_email)

    override val onboardingText: String = context.getString(R.string.onboarding_authorization_email)

    /**
     * Unlike the title, this description is looked up with the caller's context each time it is
     * requested.
     */
    override fun getContentDescription(context: Context): String {
        return context.getString(R.string.onboarding_authorization_email_content_description)
    }

    /**
     * Icon and logo share one drawable id, and the brand, border and text colors share one color
     * id. These are resource ids, not loaded drawables or color values.
     */
    override val iconResource: Int = R.drawable.ic_mail_icon

    override val brandColor: Int = R.color.email_color

    override val logoResource: Int = R.drawable.ic_mail_icon

    override val borderColor: Int = R.color.email_color

    override val backgroundColor: Int = R.color.colorOnPrimary

    override val textColor: Int = R.color.email_color

    /**
     * Mutable selection flag; onReset does not reset it, so whoever changes selection owns
     * this value.
     */
    override var isEnabled: Boolean = false

    /**
     * Kept in the provider and, like isEnabled, not cleared by onReset.
     */
    override var isPrimary: Boolean = false

    override fun signUp(
        activity: Activity,
        service: Service,
        autoStart: Boolean,
        externalId: String?,
        callback: AuthDialogContract.ResultCallback
    ): Disposable? {
        return null
    }

    override fun signIn(
        activity: Activity,
        service: Service,
        callback: AuthDialogContract.ResultCallback
    ): Disposable? {
        return null
    }

    override fun onReset() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
