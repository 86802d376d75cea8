/*
 * Builds an HttpURLConnection set up for a JSON POST call. Nothing is sent here; the caller writes
 * the body and reads the response.
 */
package com.evsanor.pressreader.android.core.net

import app.di5.AppRoot
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

object HttpConnectionFactory {
    @Throws(IOException::class)
    fun openPostConnection(strApi: String): HttpURLConnection {
        val conn = URL(strApi).openConnection() as HttpURLConnection
        conn.useCaches = false
        conn.requestMethod = "POST"
        // This must be set before the caller asks for the output stream to write the JSON body.
        conn.doOutput = true
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate")
        conn.setRequestProperty(
            "Accept",
            "application/json, text/javascript, */*; q=0.01"
        )
        conn.setRequestProperty(
            "Accept-Language",
            RestRequest.languageTag(Locale.getDefault())
        )
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty(
            "User-Agent",
            AppRoot.getInstance().generalInfo.userAgent
        )
        // Both timeouts are in milliseconds, so connecting and each read may wait up to 30
        // seconds.
        conn.connectTimeout = 30000
        conn.readTimeout = 30000
        return conn
    }
}
