/*
 * Performs one blocking XML request to the service as a Callable. call() rejects a signed request
 * with an invalid activation, requires a cellular, Wi-Fi, Bluetooth or Ethernet network, and picks
 * the endpoint: the given serviceUrl, else the activation's server URL, else one resolved for the
 * configured server mode. It then wraps the request in an nd envelope, POSTs it as text/xml and
 * wraps the reply's response node in a DqSuccess. A missing URL or a parse failure comes back as a
 * DqError response, while no network, an invalid activation and transport errors are thrown.
 */
package network.service

import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.text.TextUtils
import app.calmenia.DqError
import app.calmenia.DqRequest
import app.calmenia.DqResponse
import app.calmenia.DqSuccess
import app.xml.XmlNode
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.Callable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

class NetworkRequestTask(
    val owner: ServiceClient,
    val request: DqRequest,
    val serviceUrl: String?
) :
    Callable<DqResponse> {

    @Throws(IOException::class)

    public override fun call(): DqResponse {
        var xmlRequestTemplate: String
        var apiUrl: String? = serviceUrl
        TrafficStats.setThreadStatsTag(1) // Set thread tag for traffic profiler
        // A signed request without an activation passes this check; only a present, invalid one
        // throws IllegalArgumentException.
        if (request.isSigned) {
            val service = request.activation
            if ((service != null && !service.isValid)) {
                throw IllegalArgumentException("Service is not valid")
            }
        }

        // Check network status
        val netManager = owner.networkManager
        val connectivityManager = netManager.connectivityManager
        val activeNetwork = connectivityManager.getActiveNetwork()
        // No active network, no capabilities or only other transports skip everything below and
        // end in the IOException at the end of call().
        if (activeNetwork != null) {
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            if (capabilities != null && ((((capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            )
            ) {
                // A null or empty serviceUrl falls back first to the activation's server URL;
                // sendRequest always passes null, so its requests take this branch.
                if (TextUtils.isEmpty(apiUrl)) {
                    val service = request.activation

                    if (!TextUtils.isEmpty(service?.serverUrl)) {
                        apiUrl = service?.serverUrl
                    } else {
                        // Waits on the resolver's monitor until it stops running. Each wait lasts
                        // at most 60 seconds or ends early on notify, then isRunning is checked
                        // again; an interrupt is only logged, so the thread keeps waiting. resolve
                        // runs after the lock is released.
                        synchronized(owner.hostResolver) {
                            while (owner.hostResolver.isRunning) {
                                try {
                                    // Wait for the resolver to become free
                                    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                                    (owner.hostResolver as Object).wait(60000L)
                                } catch (ex: InterruptedException) {
                                    Timber.d(ex)
                                }
                            }
                        }
                        val config = owner.serviceMapper
                        // A mode missing from the map, or mapped to null, gives an empty key; for
                        // example serverMode "test/qa" picks the testQaUrl given to ServerConfig.
                        val serverKey = config.servers[config.serverMode] ?: ""
                        apiUrl = owner.hostResolver.resolve(serverKey!!)
                    }
                }
                val result: DqResponse
                // A null URL is returned as a DqError response instead of being thrown, unlike the
                // no-network case.
                if (apiUrl == null) {
                    val ex = IOException("No server url")
                    result = DqResponse(DqError(ex))
                    return result
                } else {
                    val requestBuilder = Request.Builder()
                    requestBuilder.url(apiUrl!!)
                    // Prepare XML envelope
                    val appInfo = owner.generalInfo
                    val pushId = owner.pushId
                    val locale = owner.locale
                    val packageName = owner.packageName
                    // Retryable requests get a client-info block with HTML-escaped versions,
                    // device, locale, package, service name and push id; other requests get the
                    // bare envelope. Both leave two %s slots, one for the request type and one for
                    // the body.
                    xmlRequestTemplate = if (request.isRetryable) {
                        ("<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'>" + "<client-info>" + "<software>PRAndroid</software>" + "<version>" + TextUtils.htmlEncode(
                            appInfo.codeVersion
                        ) + "</version>" + "<app-version>" + TextUtils.htmlEncode(
                            appInfo.appVersion
                        ) + "</app-version>" + "<client-type>PC</client-type>" + "<client-subtype>Tablet</client-subtype>" + "<system-manufacturer>" + TextUtils.htmlEncode(
                            appInfo.systemManufacturer
                        ) + "</system-manufacturer>" + "<system-model>" + TextUtils.htmlEncode(
                            appInfo.systemModel
                        ) + "</system-model>" + "<installkey1>" + TextUtils.htmlEncode(
                            appInfo.affiliation
                        ) + "</installkey1>" + "<client-locale-language>" + TextUtils.htmlEncode(
                            locale.language
                        ) + "</client-locale-language>" + "<client-locale-country>" + TextUtils.htmlEncode(
                            locale.country
                        ) + "</client-locale-country>" + "<client-locale-variant>" + TextUtils.htmlEncode(
                            locale.variant
                        ) + "</client-locale-variant>" + "<application-id>" + TextUtils.htmlEncode(
                            packageName
                        ) + "</application-id>" + "<default-service-name>" + TextUtils.htmlEncode(
                            appInfo.serviceName
                        ) + "</default-service-name>" + "<device-token>" + TextUtils.htmlEncode(
                            pushId
                        ) + "</device-token>" + "</client-info>" + "<request id='0' type='%s'>%s</request>" + "</nd>")
                    } else {
                        ("<?xml version='1.0' encoding='UTF-8'?>" + "<nd version='1.0'>" + "<request id='0' type='%s'>%s</request>" + "</nd>")
                    }
                    val bodyXmlBuilder = StringBuilder()
                    // Signed requests put a service-name element and an authentication block with
                    // user name, activation number and client number in front of the body.
                    if (request.isSigned) {
                        val service = request.activation
                        // Include authentication data
                        val authHeader =
                            ("<service-name>" + TextUtils.htmlEncode(service?.serviceName) + "</service-name>" + "<authentication>" + "<user-name>" + TextUtils.htmlEncode(
                                service?.userName
                            ) + "</user-name>" + "<activation-number>" + service?.activationNumber + "</activation-number>" + "<client-number>")
                        bodyXmlBuilder.append(authHeader)
                        val clientNumber = appInfo.clientNumber
                        bodyXmlBuilder.append(clientNumber).append("</client-number>")
                            .append("</authentication>")
                    }
                    // The request body is appended unescaped, so it must already be XML that fits
                    // inside the request element.
                    bodyXmlBuilder.append(request.requestBody)

                    // Format the final XML payload
                    val finalXml = String.format(
                        xmlRequestTemplate, request.requestType, bodyXmlBuilder.toString()
                    )

                    val mediaType = "text/xml"!!.toMediaTypeOrNull()
                    val requestBody = finalXml.toRequestBody(mediaType)


                    requestBuilder.method("POST", requestBody)

                    val httpRequest = requestBuilder.build()
                    val httpClient = owner.httpClient
                    // execute() blocks until the server answers or one of the client's 30-second
                    // timeouts expires; its IOException is outside the try below and leaves
                    // call().
                    val httpResponse = httpClient.newCall(httpRequest).execute()

                    var interirmResult: DqResponse

                    try {
                        // A missing body makes the reader constructor throw, and that is caught
                        // like any failure from the parser or DqSuccess.
                        val inputStream: InputStream? = httpResponse.body?.source()?.inputStream()

                        // Parse XML response
                        val xmlParser = XmlNode()
                        val reader = InputStreamReader(inputStream)
                        xmlParser.parse(reader)

                        // Locate the 'response' node
                        val responseRoot = xmlParser.getChild("response")
                        val successResponse = DqSuccess(responseRoot)
                        interirmResult = DqResponse(successResponse)
                    } catch (ex: Exception) {
                        Timber.d(ex)
                        interirmResult = DqResponse(DqError(ex))
                    } finally {
                        // Closing the body in finally releases the connection whether parsing
                        // succeeded or failed.
                        httpResponse.body?.close()
                    }
                    result = interirmResult
                    return result
                }
            }
        }
        // Under sendRequest, this exception reaches the subscriber as the Single's error.
        throw IOException("No network connection")
    }
}
