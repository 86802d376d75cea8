// Stand-in for the Piano ID sign-in SDK's token (an outside sign-in service, not served here).
package io.piano.android.id.models

class PianoIdToken(val accessToken: String)
