// Stand-in for the Piano ID sign-in SDK (an outside sign-in service, not served here): it keeps the
// endpoint, application id and OAuth providers that the app sets up; sign-in has no Piano server
// behind it, so no sign-in result ever comes back.
package io.piano.android.id

class PianoId private constructor(val endpoint: String, val aid: String) {
    val providers = mutableListOf<Any>()

    fun with(provider: Any): PianoId = apply { providers += provider }

    fun signIn(): SignInRequest = SignInRequest(endpoint, aid)

    class SignInRequest(val endpoint: String, val aid: String)

    companion object {
        private var instance: PianoId? = null

        @JvmStatic fun init(endpoint: String, aid: String): PianoId = PianoId(endpoint, aid).also { instance = it }

        @JvmStatic fun getInstance(): PianoId = checkNotNull(instance) { "PianoId.init was not called" }
    }
}
