package tokens

import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService

/** The tokens the app hands to the pages it shows: the current service's ticket for its web views. */
class TokenService(private val serviceManager: ServiceManager) {

    enum class TokenType {
        WEBVIEW
    }

    /** The token of the given kind, or an empty string when the current service has none. */
    fun getToken(type: TokenType): String = when (type) {
        TokenType.WEBVIEW -> AuthService.getAuthTicket(serviceManager.getCurrentService(), false)
    }
}
