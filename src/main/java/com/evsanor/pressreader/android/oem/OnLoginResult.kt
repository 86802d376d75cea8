/*
 * Login callback that ignores the JSON result and always sets the owner's oemState to
 * LoginSucceeded.
 */
package com.evsanor.pressreader.android.oem

import com.google.gson.JsonElement

class OnLoginResult(private val owner: SplashViewModel) : (JsonElement?) -> Unit {
    override fun invoke(result: JsonElement?) {
        owner.oemState.value = OemState.LoginSucceeded()
    }
}
