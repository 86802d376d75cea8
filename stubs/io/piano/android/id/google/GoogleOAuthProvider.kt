// Stand-in for the Piano ID SDK's Google provider (an outside sign-in service, not served here).
package io.piano.android.id.google

class GoogleOAuthProvider
