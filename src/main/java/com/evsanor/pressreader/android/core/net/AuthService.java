/*
 * Resolves a service's token in one place. getToken throws when nothing is found, getOnlineToken
 * turns that into an empty string, and getAuthTicket simply forwards to getOnlineToken. Only the
 * service's ticket and activation id are read, and nothing is cached here.
 */
package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

/**
 * The credentials a service's REST calls carry: the ticket the service was signed in with, or the
 * activation id its registration gave.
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

    /**
     * The sign-in ticket, else the activation id that registration gave the device (the token a
     * device account goes by, as the feedback mail names it).
     */
    public static String getToken(Service service) throws TokenRetrievalException {
        // A null service gives null. An empty or null ticket falls back to the activation id, and
        // otherwise the ticket wins. Example: ticket "" and activation id "a1" give "a1".
        String token = service == null ? null : TextUtils.isEmpty(service.ticket) ? service.getActivationId() : service.ticket;
        // An empty activation id also fails here, so getToken never returns an empty or null
        // token.
        if (TextUtils.isEmpty(token)) {
            throw new TokenRetrievalException("No token for service " + (service != null ? service.getName() : null));
        }
        return token;
    }

    /** The token, or an empty string when there is none. */
    public static String getOnlineToken(Service service) {
        try {
            return getToken(service);
        } catch (TokenRetrievalException e) {
            // The empty string stands for "no token", so callers that pass it on unchecked send an
            // empty value.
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
