/*
 * Runs the first half of a PKCE sign-in; the token exchange reads back what it stores.
 */
package app.auth.providers

import android.net.Uri
import com.nimbusds.oauth2.sdk.AuthorizationRequest
import com.nimbusds.oauth2.sdk.ResponseType
import com.nimbusds.oauth2.sdk.Scope
import com.nimbusds.oauth2.sdk.id.ClientID
import com.nimbusds.oauth2.sdk.id.Issuer
import com.nimbusds.oauth2.sdk.id.State
import com.nimbusds.oauth2.sdk.pkce.CodeChallengeMethod
import com.nimbusds.oauth2.sdk.pkce.CodeVerifier
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Builds the provider's authorization URL for an authorization-code sign-in with PKCE: reads the
 * provider's metadata from the configured issuer (a network call, so it runs on the subscribing
 * thread), keeps the metadata and a new code verifier in the provider's repository for the token
 * exchange, and emits the URL with the request key (sent as the state).
 */
class AuthRequestOnSubscribe(
    private val provider: GuardianAuthProvider,
    private val key: String
) : SingleOnSubscribe<Pair<Uri, String>> {
    override fun subscribe(emitter: SingleEmitter<Pair<Uri, String>>) {
        try {
            // The issuer, client id and scope all come from the build's OEM parameters.
            val build = provider.sessionStore.oemBuildParams
            // resolve fetches the issuer's discovery document over the network, so subscribe on a
            // background scheduler.
            val metadata = OIDCProviderMetadata.resolve(Issuer(build.oAuthIssuerUrl))
            // A new random verifier is made for each attempt; only its S256 challenge goes into
            // the URL, and the verifier itself stays in the repository.
            val verifier = CodeVerifier()
            // Without a repository the URL is still emitted, but nothing is kept for the token
            // exchange.
            provider.authRepository?.let {
                it.providerMetadata = metadata
                it.codeVerifier = verifier
            }
            val request = AuthorizationRequest.Builder(ResponseType.CODE, ClientID(build.oAuthClientId))
                .endpointURI(metadata.authorizationEndpointURI)
                .redirectionURI(provider.redirectUri)
                .scope(Scope.parse(build.oAuthScope))
                .state(State(key))
                .codeChallenge(verifier, CodeChallengeMethod.S256)
                .build()
            // The request key comes back beside the URL, so the caller can match it against the
            // state in the redirect.
            emitter.onSuccess(Pair(Uri.parse(request.toURI().toString()), key))
        } catch (e: Exception) {
            // tryOnError drops the error quietly if the subscriber has already disposed, instead
            // of passing it to the global RxJava error handler.
            emitter.tryOnError(e)
        }
    }
}
