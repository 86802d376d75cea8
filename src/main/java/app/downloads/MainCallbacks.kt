/*
 * Holds the context and an optional sign-in callback, and declares three one-method listeners that
 * screens implement; nothing here calls them.
 */
package app.downloads

import android.content.Context

/**
 * Base of the screens' authorization flow: holds the context it runs in and the callback told when
 * sign-in completes.
 */
open class MainCallbacks(@JvmField val context: Context) {

    /**
     * Null until a screen assigns it, and exposed to Java as a plain field.
     */
    @JvmField
    var signInCallback: SignInSuccessCallback? = null

    /** Told when a sign-in has completed. */
    interface SignInSuccessCallback {
        fun onComplete()
    }

    /** Told when the user confirms a dialog. */
    interface ConfirmCallback {
        fun onConfirm()
    }

    /** Told when the no-internet dialog goes away. */
    interface InternetDialogCallback {
        fun onDialogDismissed()
    }
}
