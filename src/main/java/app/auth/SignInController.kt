/*
 * Only a namespace for the nested fun interface, which callers can supply as a lambda.
 */
package app.auth

/** Callbacks of the sign-in flow. */
interface SignInController {
    /** Told once a sign-in has finished successfully. */
    fun interface SignInSuccessCallback {
        fun onDone()
    }
}
