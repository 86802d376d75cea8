package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

/**
 * The credentials a service's REST calls carry: the ticket the service was registered with.
 */
public final class AuthService {

    /** The service has no ticket: it is not registered or was signed out. */
    public static class TokenRetrievalException extends RuntimeException {
        public TokenRetrievalException(String message) {
            super(message);
        }
    }

    private AuthService() {
    }

    public static String getToken(Service service) throws TokenRetrievalException {
        if (service == null || TextUtils.isEmpty(service.ticket)) {
            throw new TokenRetrievalException("No token for service " + (service != null ? service.getName() : null));
        }
        return service.ticket;
    }

    /** The token, or an empty string when there is none. */
    public static String getOnlineToken(Service service) {
        try {
            return getToken(service);
        } catch (TokenRetrievalException e) {
            return "";
        }
    }

    /**
     * The ticket for the service's web views; forceRefresh asks for no cached value, and the
     * ticket is kept on the service itself, so it is read again either way.
     */
    public static String getAuthTicket(Service service, boolean forceRefresh) {
        return getOnlineToken(service);
    }
}
