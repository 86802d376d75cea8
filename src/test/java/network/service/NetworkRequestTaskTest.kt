/*
 * Drives NetworkRequestTask against a real JDK HttpServer on a loopback port, with Robolectric's
 * ConnectivityManager reporting Wi-Fi on the active network. Each test builds a ServiceClient
 * whose ServerConfig points its first URL at the /dq context. The handler there stores the request
 * body in received and answers with whatever reply holds. The tests cover three cases: an invalid
 * activation refused before any answer is read, a reply parsed into its response element, and text
 * that is not XML turned into DqError.
 */
package network.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import app.appinfo.GeneralAppInfo
import app.appinfo.ServerResolver
import app.calmenia.DqActivation
import app.calmenia.DqError
import app.calmenia.DqRequest
import app.calmenia.DqSuccess
import app.logs.FileLogger
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Locale
import network.ConnectivityHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkRequestTaskTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private lateinit var server: HttpServer
    private var reply = ""
    private var received = ""

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which client() reads back from server.address;
        // a backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/dq") { exchange ->
            received = exchange.requestBody.readBytes().decodeToString()
            val body = reply.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The capabilities are set on the same cm that client() wraps in ConnectivityHolder.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    @After
    fun stopServer() = server.stop(0)

    private fun client(): ServiceClient {
        val url = "http://localhost:${server.address.port}/dq"
        val resolver = object : ServerResolver {
            override val isRunning = false
            override fun getUrl(path: String) = path
            override fun isEnabled() = true
        }
        val prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        return ServiceClient(
            context, resolver, ConnectivityHolder(cm), ServerConfig(url, "", "", "", prefs),
            GeneralAppInfo("1", "1.0", "maker", "model", "", "svc", null, "", 7),
            "push", Locale.US, "app.test",
            object : FileLogger { override fun log(message: String) {} }
        )
    }

    private val activation = DqActivation("svc", "user", "1234", isValid = true)

    @Test
    fun aSignedRequestWithAnInvalidActivationIsRefused() {
        try {
            // Only IllegalArgumentException is caught: any other exception, or a call that
            // returns, fails the test through the AssertionError or the escaping exception.
            NetworkRequestTask(client(), DqRequest(activation.copy(isValid = false), "ping"), null).call()
            throw AssertionError("an invalid activation must be refused")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun theReplyIsParsedIntoItsResponseNode() {
        reply = "<nd version='1.0'><response id='0'><error-code>0</error-code></response></nd>"
        val result = NetworkRequestTask(client(), DqRequest(activation, "ping", "<x/>"), null).call()
        val xml = (result.response as DqSuccess).xml
        assertEquals("response", xml.name)
        assertEquals("0", xml.getChild("error-code").text)
        // The captured request body is expected to hold the request element with id 0 and type
        // ping, then the activation number 1234 and client number 7, the same 7 given last to
        // GeneralAppInfo.
        assertTrue(received.contains("<request id='0' type='ping'>"))
        assertTrue(received.contains("<activation-number>1234</activation-number><client-number>7</client-number>"))
    }

    @Test
    fun anUnreadableReplyBecomesAnError() {
        // The call is expected to return normally here, with the failure carried as a DqError in
        // the result rather than thrown.
        reply = "not xml"
        val result = NetworkRequestTask(client(), DqRequest(activation, "ping"), null).call()
        assertTrue(result.response is DqError)
    }
}
