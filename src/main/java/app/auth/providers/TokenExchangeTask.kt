/*
 * Runs the authorization-code step of an OAuth 2.0 / OpenID Connect login. It reads the code from
 * the redirect intent, posts a form-encoded token request to the token endpoint named in the
 * owner's provider metadata, and parses the reply. A 200 reply becomes OIDC tokens, with
 * unrecognised fields set aside as custom parameters, and the access token string is returned. Any
 * other status becomes an error object whose fields are serialized to JSON and thrown as a
 * RuntimeException. The owner's redirect URI, code verifier, client ID and provider metadata must
 * all be set before call runs.
 */
package app.auth.providers

import android.content.Intent
import com.nimbusds.oauth2.sdk.TokenResponse
import com.nimbusds.oauth2.sdk.ParseException
import com.nimbusds.oauth2.sdk.SerializeException
import com.nimbusds.oauth2.sdk.util.MapUtils
import com.nimbusds.openid.connect.sdk.nativesso.DeviceSecret
import com.nimbusds.oauth2.sdk.http.HTTPRequest
import com.nimbusds.oauth2.sdk.id.ClientID
import java.io.IOException
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import net.minidev.json.JSONObject as JsonObject
import net.minidev.json.JSONStyle as JsonStyle
import com.nimbusds.jwt.JWTParser as JwtParser
import com.nimbusds.common.contenttype.ContentType
import com.nimbusds.oauth2.sdk.AuthorizationCode
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant
import com.nimbusds.oauth2.sdk.ErrorObject
import com.nimbusds.oauth2.sdk.ParameterRequirement as ScopeRequirement
import com.nimbusds.oauth2.sdk.TokenErrorResponse
import com.nimbusds.oauth2.sdk.TokenRequest
import com.nimbusds.openid.connect.sdk.token.OIDCTokens as OidcTokens
import com.nimbusds.openid.connect.sdk.OIDCTokenResponse as OidcTokenResponse
import com.nimbusds.oauth2.sdk.token.AccessTokenParseUtils as AccessTokenFields
import com.nimbusds.oauth2.sdk.token.AccessToken
import com.nimbusds.oauth2.sdk.token.AccessTokenType
import com.nimbusds.oauth2.sdk.token.BearerAccessToken
import com.nimbusds.oauth2.sdk.token.DPoPAccessToken
import com.nimbusds.oauth2.sdk.token.RefreshToken
import com.nimbusds.oauth2.sdk.token.TypelessAccessToken
import com.nimbusds.oauth2.sdk.util.ContentTypeUtils as ContentTypeCheck
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils as JsonFields
import com.nimbusds.oauth2.sdk.util.URLUtils as UrlParameters

/**
 * Exchanges the authorization code from the redirect intent for an access token
 * and returns the access token value.
 */
class TokenExchangeTask(
    @JvmField val intent: Intent?,
    @JvmField val owner: GuardianAuthProvider
) : Callable<String> {

    /**
     * send() blocks until the server replies, so call must run off the main thread; parse and I/O
     * failures propagate to the caller unchanged.
     */
    @Throws(ParseException::class, IOException::class)
    override fun call(): String {
        // A null intent, a null data URI or a URI without a code query parameter all leave code
        // null, and it is passed on as it is.
        val code: String? = intent?.data?.getQueryParameter("code")
        // The code verifier must match the challenge sent with the authorization request, or the
        // server rejects this grant.
        val grant = AuthorizationCodeGrant(AuthorizationCode(code), owner.redirectUri, owner.codeVerifier)
        val clientId = ClientID(owner.sessionStore.oemBuildParams.oAuthClientId)
        val tokenEndpoint: URI? = owner.providerMetadata?.tokenEndpointURI
        val tokenRequest = TokenRequest(tokenEndpoint, clientId, grant)
        // A missing provider metadata object, or metadata without a token endpoint, ends here
        // before any network work.
        if (tokenEndpoint == null) {
            throw SerializeException("The endpoint URI is not specified", null)
        }
        val url: URL
        // A URI that cannot become a URL, for example a relative one, is rethrown as
        // SerializeException, so callers see a single exception type for a bad endpoint.
        try {
            url = tokenEndpoint.toURL()
        } catch (e: MalformedURLException) {
            throw SerializeException(e.message, e)
        } catch (e: IllegalArgumentException) {
            throw SerializeException(e.message, e)
        }
        val httpRequest = HTTPRequest(HTTPRequest.Method.POST, url)
        val contentType = ContentType.APPLICATION_URLENCODED
        httpRequest.setHeader("Content-Type", contentType?.toString())
        // params starts from any body the request already carries; when the request has no body,
        // it starts empty.
        val params: LinkedHashMap<String, List<String>>
        try {
            ContentTypeCheck.ensureContentType(contentType, null, httpRequest.entityContentType)
            val bodyParams: Map<String, List<String>> =
                if (httpRequest.body.isNullOrEmpty()) Collections.emptyMap() else UrlParameters.parseParameters(httpRequest.body)
            params = LinkedHashMap(bodyParams)
        } catch (e: ParseException) {
            throw SerializeException(e.message, e)
        }
        // Grant parameters such as grant_type, code, redirect_uri and code_verifier go into the
        // ordered map first, so they lead the serialized body.
        params.putAll(grant.toParameters())
        val grantType = grant.type
        // A grant type that requires a scope in the token request is refused, because this request
        // never sends a scope.
        when (grantType.scopeRequirementInTokenRequest) {
            ScopeRequirement.REQUIRED -> {
                throw SerializeException("Scope is required for the " + grantType + " grant", null)
            }

            else -> {}
        }
        // client_id is written after the grant parameters and replaces any earlier value under
        // that key; no client secret is added to the body.
        params["client_id"] = Collections.singletonList(clientId.value)
        val customParameters: Map<String, List<String>> = tokenRequest.customParameters
        // Custom parameters are merged last, so they can override any key set above.
        if (!Collections.unmodifiableMap(customParameters).isEmpty()) {
            params.putAll(Collections.unmodifiableMap(customParameters))
        }
        // The body follows the LinkedHashMap insertion order, e.g.
        // grant_type=authorization_code&code=abc&…&client_id=xyz.
        httpRequest.body = UrlParameters.serializeParameters(params)
        val httpResponse = httpRequest.send()
        val statusCode = httpResponse.statusCode
        val tokenResponse: TokenResponse
        // Only an exact 200 counts as success; a 201 or 204 reply goes to the error branch.
        if (statusCode == 200) {
            val expected = intArrayOf(200)
            if (statusCode != expected[0]) {
                val message = StringBuilder("Unexpected HTTP status code ").append(statusCode).append(", must be ")
                    .append(Arrays.toString(expected)).toString()
                throw ParseException(message)
            }
            val json = httpResponse.bodyAsJSONObject
            // token_type selects the token class; a body without token_type makes getString throw
            // ParseException.
            val tokenType = AccessTokenType(JsonFields.getString(json, "token_type"))
            val accessToken: AccessToken
            val bearer = AccessTokenType.BEARER
            // The Bearer and DPoP branches read the same fields and differ only in the token class
            // they build.
            if (bearer == tokenType) {
                AccessTokenFields.parseAndEnsureTypeFromJSONObject(json, bearer)
                val value = JsonFields.getString(json, "access_token")
                val lifetime = AccessTokenFields.parseLifetimeFromJSONObject(json)
                val scope = AccessTokenFields.parseScopeFromJSONObject(json)
                val authorizationDetails = AccessTokenFields.parseAuthorizationDetailsFromJSONObject(json)
                val issuedTokenType = AccessTokenFields.parseIssuedTokenTypeFromJSONObject(json)
                accessToken = BearerAccessToken(value, lifetime, scope, authorizationDetails, issuedTokenType)
            } else {
                val dpop = AccessTokenType.DPOP
                if (dpop == tokenType) {
                    AccessTokenFields.parseAndEnsureTypeFromJSONObject(json, dpop)
                    val value = JsonFields.getString(json, "access_token")
                    val lifetime = AccessTokenFields.parseLifetimeFromJSONObject(json)
                    val scope = AccessTokenFields.parseScopeFromJSONObject(json)
                    val authorizationDetails = AccessTokenFields.parseAuthorizationDetailsFromJSONObject(json)
                    val issuedTokenType = AccessTokenFields.parseIssuedTokenTypeFromJSONObject(json)
                    accessToken = DPoPAccessToken(value, lifetime, scope, authorizationDetails, issuedTokenType)
                } else {
                    // Any token type other than Bearer, DPoP or the not-applicable type fails the
                    // exchange with ParseException.
                    val typeless = AccessTokenType.N_A
                    if (typeless != tokenType) {
                        throw ParseException("Unsupported token_type: " + tokenType)
                    }
                    AccessTokenFields.parseAndEnsureTypeFromJSONObject(json, typeless)
                    val value = JsonFields.getString(json, "access_token")
                    val lifetime = AccessTokenFields.parseLifetimeFromJSONObject(json)
                    val scope = AccessTokenFields.parseScopeFromJSONObject(json)
                    val issuedTokenType = AccessTokenFields.parseIssuedTokenTypeFromJSONObject(json)
                    // The typeless token keeps only its value.
                    accessToken = TypelessAccessToken(value)
                }
            }
            // refresh_token is optional: an absent or null value means no refresh token, and a
            // value the RefreshToken constructor rejects becomes a ParseException.
            val refreshTokenValue = JsonFields.getString(json, "refresh_token", null)
            val refreshToken: RefreshToken?
            if (refreshTokenValue == null) {
                refreshToken = null
            } else {
                try {
                    refreshToken = RefreshToken(refreshTokenValue)
                } catch (e: Exception) {
                    throw ParseException("Illegal refresh token", e)
                }
            }
            // A device_secret that is present but empty is treated as if it were absent.
            val deviceSecret: DeviceSecret?
            if (json["device_secret"] != null) {
                val secretValue = JsonFields.getString(json, "device_secret")
                deviceSecret = if (!secretValue.isNullOrEmpty()) DeviceSecret(secretValue) else null
            } else {
                deviceSecret = null
            }
            val tokens: OidcTokens
            // When id_token is present it must parse as a JWT, or the whole exchange fails with
            // ParseException.
            if (json["id_token"] != null) {
                val idToken = try {
                    JwtParser.parse(JsonFields.getString(json, "id_token"))
                } catch (e: java.text.ParseException) {
                    throw ParseException("Couldn't parse ID token: " + e.message, e)
                }
                tokens = OidcTokens(idToken, accessToken, refreshToken, deviceSecret)
            } else {
                tokens = OidcTokens(accessToken, refreshToken, deviceSecret)
            }
            // Everything not consumed by the token objects is kept as custom parameters
            val customParams = HashMap<String, Any?>(json)
            // Example: a Bearer reply holding access_token, token_type, expires_in=3600,
            // refresh_token and foo=1 loses every key except foo, so {foo=1} is left as the custom
            // parameters.
            val parsedAccessToken = tokens.accessToken
            val parameterNames = HashSet<String>(parsedAccessToken.toJSONObject().keys)
            parameterNames.add("access_token")
            parameterNames.add("token_type")
            // expires_in is counted as consumed only for a positive lifetime, so an explicit
            // expires_in of 0 stays among the custom parameters.
            if (parsedAccessToken.lifetime > 0L) {
                parameterNames.add("expires_in")
            }
            if (parsedAccessToken.scope != null) {
                parameterNames.add("scope")
            }
            if (parsedAccessToken.authorizationDetails != null) {
                parameterNames.add("authorization_details")
            }
            if (parsedAccessToken.issuedTokenType != null) {
                parameterNames.add("issued_token_type")
            }
            val parsedRefreshToken = tokens.refreshToken
            if (parsedRefreshToken != null) {
                val refreshNames = HashSet<String>(parsedRefreshToken.toJSONObject().keys)
                refreshNames.add("refresh_token")
                parameterNames.addAll(refreshNames)
            }
            val allNames = HashSet<String>(Collections.unmodifiableSet(parameterNames))
            if (tokens.idToken != null) {
                allNames.add("id_token")
            }
            if (tokens.deviceSecret != null) {
                allNames.add("device_secret")
            }
            // Removal runs over a copy of the consumed names, and a name absent from the reply is
            // simply ignored.
            for (name in Collections.unmodifiableSet(allNames)) {
                customParams.remove(name)
            }
            // When no custom parameters remain, the response gets null rather than an empty map.
            tokenResponse = if (customParams.isEmpty()) {
                OidcTokenResponse(tokens, null)
            } else {
                OidcTokenResponse(tokens, customParams)
            }
        } else {
            if (statusCode == 200) {
                throw ParseException("Unexpected HTTP status code, must not be 200 (OK)")
            }
            // The error body is read leniently. A body that is not JSON gives an error object with
            // only a null code, and each of error, error_description and error_uri falls back to
            // null when it is missing or malformed.
            val error: ErrorObject = run {
                val errorJson = try {
                    httpResponse.bodyAsJSONObject
                } catch (e: ParseException) {
                    return@run ErrorObject(null)
                }
                var errorCode: String? = null
                try {
                    errorCode = JsonFields.getString(errorJson, "error", null)
                } catch (e: ParseException) {
                }
                // An error code with illegal characters is replaced by null rather than failing
                // the parse.
                if (!ErrorObject.isLegal(errorCode)) {
                    errorCode = null
                }
                var description: String? = null
                try {
                    description = JsonFields.getString(errorJson, "error_description", null)
                } catch (e: ParseException) {
                }
                var uri: URI?
                try {
                    uri = if (errorJson["error_uri"] != null) JsonFields.getURI(errorJson, "error_uri") else null
                } catch (e: ParseException) {
                    uri = null
                }
                var customParams: MutableMap<String, String?>? = null
                // Only extra fields whose values are strings or null become custom error
                // parameters. For example, {"error":"invalid_grant","retry":5,"hint":"x"} keeps
                // hint and drops retry.
                for (entry in errorJson.entries) {
                    if ("error" != entry.key && "error_description" != entry.key
                        && "error_uri" != entry.key
                        && (entry.value == null || entry.value is String)
                    ) {
                        if (customParams == null) {
                            customParams = HashMap()
                        }
                        customParams[entry.key] = entry.value as String?
                    }
                }
                // Drop characters that are not allowed in an error description
                val cleanDescription: String?
                if (description == null) {
                    cleanDescription = null
                } else {
                    val builder = StringBuilder()
                    // Characters outside the allowed set are stripped from the description one by
                    // one, so a description that is otherwise valid survives in shortened form.
                    for (ch in description.toCharArray()) {
                        if (ErrorObject.isLegal(ch)) {
                            builder.append(ch)
                        }
                    }
                    cleanDescription = builder.toString()
                }
                if (!ErrorObject.isLegal(errorCode)) {
                    throw IllegalArgumentException("Illegal char(s) in code, see RFC 6749, section 5.2")
                }
                if (!ErrorObject.isLegal(cleanDescription)) {
                    throw IllegalArgumentException("Illegal char(s) in description, see RFC 6749, section 5.2")
                }
                // An empty or null custom map is stored as an empty map, never as null.
                val errorParams: Map<String, String?> = if (MapUtils.isNotEmpty(customParams))
                    Collections.unmodifiableMap(customParams) else Collections.emptyMap()
                ErrorObject(errorCode, cleanDescription, statusCode, uri, errorParams)
            }
            tokenResponse = TokenErrorResponse(error)
        }
        // Every non-200 reply ends here. The error's code, description, URI and string custom
        // fields are copied into JSON and thrown as the RuntimeException message, e.g.
        // {"error":"invalid_grant","error_description":"bad code"}, so callers must parse that
        // message to learn the cause.
        if (!tokenResponse.indicatesSuccess()) {
            val errorResponse = tokenResponse as TokenErrorResponse
            val errorJson = JsonObject()
            val errorObject = errorResponse.errorObject
            if (errorObject != null) {
                val errorFields = JsonObject()
                val errorCode = errorObject.code
                if (errorCode != null) {
                    errorFields["error"] = errorCode
                }
                val description = errorObject.description
                if (description != null) {
                    errorFields["error_description"] = description
                }
                val uri = errorObject.uri
                if (uri != null) {
                    errorFields["error_uri"] = uri.toString()
                }
                val customParams = errorObject.customParams
                if (!(if (MapUtils.isNotEmpty(customParams)) Collections.unmodifiableMap(customParams)
                    else Collections.emptyMap<String, String>()).isEmpty()
                ) {
                    errorFields.putAll(
                        if (MapUtils.isNotEmpty(customParams)) Collections.unmodifiableMap(customParams)
                        else Collections.emptyMap<String, String>()
                    )
                }
                // A null error object leaves the JSON empty, so the thrown message is {}.
                errorJson.putAll(errorFields)
            }
            throw RuntimeException(JsonObject.toJSONString(errorJson, JsonStyle.NO_COMPRESS))
        }
        // Only the access token string leaves this method; the refresh token, ID token, device
        // secret and custom parameters are not returned.
        val tokens = tokenResponse.toSuccessResponse().tokens
        return tokens.accessToken.value
    }
}
