package app.auth.providers

import android.content.Intent
import builders.StringBuilders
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
import json.JsonObject
import json.JsonStyle
import jwt.JwtParser
import com.nimbusds.common.contenttype.ContentType
import com.nimbusds.oauth2.sdk.AuthorizationCode
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant
import com.nimbusds.oauth2.sdk.ErrorObject
import oauth.ScopeRequirement
import com.nimbusds.oauth2.sdk.TokenErrorResponse
import com.nimbusds.oauth2.sdk.TokenRequest
import oidc.OidcTokens
import responses.OidcTokenResponse
import textutil.StringUtil
import tokenparsing.AccessTokenFields
import com.nimbusds.oauth2.sdk.token.AccessToken
import com.nimbusds.oauth2.sdk.token.AccessTokenType
import com.nimbusds.oauth2.sdk.token.BearerAccessToken
import com.nimbusds.oauth2.sdk.token.DPoPAccessToken
import com.nimbusds.oauth2.sdk.token.RefreshToken
import com.nimbusds.oauth2.sdk.token.TypelessAccessToken
import util.ContentTypeCheck
import util.JsonFields
import util.UrlParameters

/**
 * Exchanges the authorization code from the redirect intent for an access token
 * and returns the access token value.
 */
class TokenExchangeTask(
    @JvmField val intent: Intent?,
    @JvmField val owner: OidcAuthProvider
) : Callable<Any?> {

    /**
     * Runs on the calling thread and blocks on the HTTP round trip, so it must be called off the
     * main thread; any non-200 response ends in a RuntimeException rather than a return value.
     */
    @Throws(ParseException::class, IOException::class)
    override fun call(): Any? {
        // A missing intent, data URI or "code" parameter leaves this null, and the grant is still
        // built from it.
        val code: String? = intent?.data?.getQueryParameter("code")
        val grant = AuthorizationCodeGrant(AuthorizationCode(code), owner.redirectUri, owner.codeVerifier)
        val clientId = ClientID(owner.configuration.auth.clientId)
        val tokenEndpoint: URI? = owner.providerMetadata?.tokenEndpoint
        val tokenRequest = TokenRequest(tokenEndpoint, clientId, grant)
        // The token request above is built before this check, so a missing endpoint is only
        // reported here, before anything is sent.
        if (tokenEndpoint == null) {
            throw SerializeException("The endpoint URI is not specified", null)
        }
        val url: URL
        try {
            // toURL rejects non-absolute URIs with IllegalArgumentException, so both failure kinds
            // are mapped to SerializeException.
            url = tokenEndpoint.toURL()
        } catch (e: MalformedURLException) {
            throw SerializeException(e.message, e)
        } catch (e: IllegalArgumentException) {
            throw SerializeException(e.message, e)
        }
        val httpRequest = HTTPRequest(HTTPRequest.Method.POST, url)
        val contentType = ContentType.FORM_URLENCODED
        httpRequest.headers.put("Content-Type", Arrays.asList(contentType?.toString()))
        val params: LinkedHashMap<String, List<String>>
        try {
            // The body is still empty at this point, so params starts out empty and the grant
            // parameters become the whole form.
            ContentTypeCheck.ensureContentType(contentType, null, httpRequest.entityContentType())
            val bodyParams: Map<String, List<String>> =
                if (StringUtil.isEmpty(httpRequest.body)) Collections.emptyMap() else UrlParameters.parse(httpRequest.body)
            params = LinkedHashMap(bodyParams)
        } catch (e: ParseException) {
            throw SerializeException(e.message, e)
        }
        params.putAll(grant.toParameters())
        val grantType = grant.type
        // Only a grant type that demands a scope fails here; this request never carries one.
        when (grantType.scopeRequirement) {
            ScopeRequirement.REQUIRED -> {
                throw SerializeException("Scope is required for the " + grantType + " grant", null)
            }

            else -> {}
        }
        // The client id goes in the form body, not in an Authorization header.
        params["client_id"] = Collections.singletonList(clientId.value)
        val customParameters: Map<String, List<String>> = tokenRequest.customParameters
        // Custom parameters are added last, so they overwrite grant or client_id entries with the
        // same name.
        if (!Collections.unmodifiableMap(customParameters).isEmpty()) {
            params.putAll(Collections.unmodifiableMap(customParameters))
        }
        httpRequest.body = UrlParameters.serialize(params)
        val httpResponse = httpRequest.send()
        val statusCode = httpResponse.statusCode
        val tokenResponse: TokenResponse
        if (statusCode == 200) {
            val expected = intArrayOf(200)
            // This check cannot fail inside the 200 branch.
            if (statusCode != expected[0]) {
                val message = StringBuilders.create(statusCode, "Unexpected HTTP status code ", ", must be ")
                    .append(Arrays.toString(expected)).toString()
                throw ParseException(message, null)
            }
            val json = httpResponse.bodyAsJsonObject()
            // A missing token_type throws ParseException; the value then picks one of three token
            // kinds, and any other value is rejected.
            val tokenType = AccessTokenType(JsonFields.getString(json, "token_type"))
            val accessToken: AccessToken
            val bearer = AccessTokenType.BEARER
            if (bearer == tokenType) {
                AccessTokenFields.ensureType(json, bearer)
                val value = JsonFields.getString(json, "access_token")
                val lifetime = AccessTokenFields.parseLifetime(json)
                val scope = AccessTokenFields.parseScope(json)
                val authorizationDetails = AccessTokenFields.parseAuthorizationDetails(json)
                val issuedTokenType = AccessTokenFields.parseIssuedTokenType(json)
                accessToken = BearerAccessToken(bearer, value, lifetime, scope, authorizationDetails, issuedTokenType)
            } else {
                val dpop = AccessTokenType.DPOP
                if (dpop == tokenType) {
                    AccessTokenFields.ensureType(json, dpop)
                    val value = JsonFields.getString(json, "access_token")
                    val lifetime = AccessTokenFields.parseLifetime(json)
                    val scope = AccessTokenFields.parseScope(json)
                    val authorizationDetails = AccessTokenFields.parseAuthorizationDetails(json)
                    val issuedTokenType = AccessTokenFields.parseIssuedTokenType(json)
                    accessToken = DPoPAccessToken(dpop, value, lifetime, scope, authorizationDetails, issuedTokenType)
                } else {
                    val typeless = AccessTokenType.N_A
                    if (typeless != tokenType) {
                        throw ParseException("Unsupported token_type: " + tokenType, null)
                    }
                    AccessTokenFields.ensureType(json, typeless)
                    val value = JsonFields.getString(json, "access_token")
                    val lifetime = AccessTokenFields.parseLifetime(json)
                    val scope = AccessTokenFields.parseScope(json)
                    val issuedTokenType = AccessTokenFields.parseIssuedTokenType(json)
                    // The typeless token is built without authorization details.
                    accessToken = TypelessAccessToken(typeless, value, lifetime, scope, null, issuedTokenType)
                }
            }
            val refreshTokenValue = JsonFields.getOptionalString(json, "refresh_token")
            val refreshToken: RefreshToken?
            if (refreshTokenValue == null) {
                refreshToken = null
            } else {
                try {
                    // A malformed refresh token is reported as a ParseException that wraps the
                    // cause.
                    refreshToken = RefreshToken(refreshTokenValue)
                } catch (e: Exception) {
                    throw ParseException("Illegal refresh token", e)
                }
            }
            val deviceSecret: DeviceSecret?
            if (json["device_secret"] != null) {
                val secretValue = JsonFields.getString(json, "device_secret")
                // An empty device_secret counts as absent.
                deviceSecret = if (!StringUtil.isEmpty(secretValue)) DeviceSecret(secretValue) else null
            } else {
                deviceSecret = null
            }
            val tokens: OidcTokens
            if (json["id_token"] != null) {
                val idToken = try {
                    // The ID token must parse as a JWT; it is only parsed here, never checked.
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
            // Each field the token objects took in is removed, so customParams holds only the
            // unknown extra fields.
            val parsedAccessToken = tokens.accessToken
            val parameterNames = HashSet<String>(parsedAccessToken.toJsonObject().keys)
            parameterNames.add("access_token")
            parameterNames.add("token_type")
            // expires_in is removed only when the lifetime is positive, so "expires_in": 0 stays
            // in customParams.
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
                val refreshNames = HashSet<String>(parsedRefreshToken.toJsonObject().keys)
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
            for (name in Collections.unmodifiableSet(allNames)) {
                customParams.remove(name)
            }
            tokenResponse = if (customParams.isEmpty()) {
                OidcTokenResponse(tokens, null)
            } else {
                OidcTokenResponse(tokens, customParams)
            }
        } else {
            // This branch is never reached with 200.
            if (statusCode == 200) {
                throw ParseException("Unexpected HTTP status code, must not be 200 (OK)", null)
            }
            val error: ErrorObject = run {
                val errorJson = try {
                    httpResponse.bodyAsJsonObject()
                } catch (e: ParseException) {
                    // A body that is not JSON yields an error with every field empty.
                    return@run ErrorObject(null, null, null, null)
                }
                var errorCode: String? = null
                try {
                    errorCode = JsonFields.getOptionalString(errorJson, "error")
                } catch (e: ParseException) {
                }
                // An error code with illegal characters is dropped instead of failing the whole
                // parse.
                if (!ErrorObject.isLegal(errorCode)) {
                    errorCode = null
                }
                var description: String? = null
                try {
                    description = JsonFields.getOptionalString(errorJson, "error_description")
                } catch (e: ParseException) {
                }
                var uri: URI?
                try {
                    // A malformed error_uri becomes null.
                    uri = if (errorJson["error_uri"] != null) JsonFields.getUri(errorJson, "error_uri") else null
                } catch (e: ParseException) {
                    uri = null
                }
                var customParams: MutableMap<String, String?>? = null
                for (entry in errorJson.entries) {
                    // Only string or null extras are kept; numbers and nested objects are dropped.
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
                    for (ch in description.toCharArray()) {
                        if (ErrorObject.isLegalChar(ch)) {
                            builder.append(ch)
                        }
                    }
                    cleanDescription = builder.toString()
                }
                // Both are already cleaned by this point, so these checks pass.
                if (!ErrorObject.isLegal(errorCode)) {
                    throw IllegalArgumentException("Illegal char(s) in code, see RFC 6749, section 5.2")
                }
                if (!ErrorObject.isLegal(cleanDescription)) {
                    throw IllegalArgumentException("Illegal char(s) in description, see RFC 6749, section 5.2")
                }
                val errorParams: Map<String, String?> = if (MapUtils.isNotEmpty(customParams))
                    Collections.unmodifiableMap(customParams) else Collections.emptyMap()
                ErrorObject(errorCode, cleanDescription, uri, errorParams)
            }
            tokenResponse = TokenErrorResponse(error)
        }
        // Errors are turned back into JSON so the exception message carries the server's error
        // fields.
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
                errorJson.putAll(errorFields)
            }
            throw RuntimeException(JsonObject.toJsonString(errorJson, JsonStyle.DEFAULT))
        }
        val tokens = tokenResponse.toSuccessResponse().tokens
        // Only the access token value is returned; refresh and ID tokens are discarded.
        return tokens.accessToken.value
    }
}
