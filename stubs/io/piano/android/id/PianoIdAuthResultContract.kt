// Stand-in for the Piano ID sign-in SDK's activity contract (an outside sign-in service, not served
// here): the intent names the sign-in request; a result carries a token only when the sign-in screen
// returned one, which never happens without a Piano server.
package io.piano.android.id

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.piano.android.id.models.PianoIdToken

class PianoIdAuthResultContract {
    fun createIntent(context: Context, request: PianoId.SignInRequest): Intent =
        Intent("io.piano.android.id.SIGN_IN")
            .setPackage(context.packageName)
            .putExtra("endpoint", request.endpoint)
            .putExtra("aid", request.aid)

    fun parseResult(resultCode: Int, intent: Intent?): PianoIdToken? {
        val accessToken = intent?.getStringExtra("access_token")
        return if (resultCode == Activity.RESULT_OK && accessToken != null) PianoIdToken(accessToken) else null
    }
}
