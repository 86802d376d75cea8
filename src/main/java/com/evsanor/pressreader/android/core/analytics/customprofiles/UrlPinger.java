/*
 * Sends an analytics event by opening the event text as a URL, keeping a cookie session across
 * calls. Cookies from any 2xx response go into one static CookieManager shared by every UrlPinger,
 * and later requests send them all back in a Cookie header.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import timber.log.Timber;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class UrlPinger implements EventSender {
    public static final CookieManager cookieManager = new CookieManager();

    @Override
    public final void sendEvent(String event) {
        HttpURLConnection connection;

        try {
            // A malformed URL or a failed open is logged, and the event is dropped.
            connection = (HttpURLConnection) new URL(event).openConnection();
        } catch (IOException e) {
            Timber.e(e);
            return;
        }
        try {
            if (!cookieManager.getCookieStore().getCookies().isEmpty()) {
                // Cookies are joined with ";" using each cookie's toString form.
                connection.setRequestProperty("Cookie", TextUtils.join(";",  cookieManager.getCookieStore().getCookies()));
            }

            connection.connect();
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {

                List<String> cookieList = connection.getHeaderFields().get("Set-Cookie");
                if (cookieList != null) {
                    for (String cookie : cookieList) {
                        // Only the first cookie parsed from each Set-Cookie header is kept, and it
                        // is stored without a URI.
                        cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }
}
