/*
 * Both fields stay null until an authorization request is built, and the token exchange reads them
 * back later; the kind is stored but is not read here.
 */
package app.auth

import com.nimbusds.oauth2.sdk.pkce.CodeVerifier
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata

/**
 * What one OpenID Connect sign-in keeps from its authorization request until the code comes back:
 * the provider's metadata (its token endpoint) and the PKCE code verifier. Kind 0: a sign-in with
 * the authorization code flow.
 */
class AuthRepository(val kind: Int) {
    var providerMetadata: OIDCProviderMetadata? = null
    var codeVerifier: CodeVerifier? = null
}
