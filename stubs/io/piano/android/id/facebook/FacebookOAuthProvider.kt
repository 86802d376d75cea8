// Stand-in for the Piano ID SDK's Facebook provider (an outside sign-in service, not served here).
package io.piano.android.id.facebook

class FacebookOAuthProvider
