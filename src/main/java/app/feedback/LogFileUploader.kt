/*
 * Turns a collected log file into a LogResult. When the sharing component reports no reachable
 * service, the file is uploaded and the returned URL is wrapped. Otherwise the file itself is
 * returned so it can be attached to the email.
 */
package app.feedback

import app.catalog2.AccessTokenParser
import app.catalog2.LogUploadAction
import app.catalog2.LogUploader
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.net.RestRequest
import java.io.File

object LogFileUploader : (File) -> io.reactivex.Single<FeedbackMailer.LogResult> {

    override fun invoke(file: File): io.reactivex.Single<FeedbackMailer.LogResult> {
        val shareImpl = AppRoot.getInstance().sharing
        return if (!shareImpl.hasReachableService()) {
            send(file).map(UrlToLogResultMapper)
        } else
            io.reactivex.Single.just(FeedbackMailer.LogResult.LogFileResult(file))
    }

    // Uploads with the cached token while it is valid, otherwise requests a new token first
    private fun send(file: File): io.reactivex.Single<String> {
        val uploader = LogUploader()
        // The token expiry is kept in seconds, so the millisecond clock is divided by 1000 before
        // comparing.
        return if (LogUploader.accessToken.isNotEmpty()
                && LogUploader.tokenExpiry > System
                .currentTimeMillis() / 1000)
            LogUploader.uploadFile(
                    file,
                    LogUploader.accessToken)
        else {
            // Requests a client-credentials token from an OAuth2 endpoint. The parser sees the
            // response as a side effect, and the upload action then runs on it to send the file.
            val request = RestRequest(null, "https://login.microsoftonline.com:443/",
                    "YOUR_TENANT_ID/oauth2/token")
            request.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
            request.postParams = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=client_credentials"
            request.retryEnabled = false
            request.skipBasicAuth = true
            request.post().doOnSuccess(AccessTokenParser.parser).flatMap(
                    LogUploadAction(uploader, file))
        }
    }
}
