/*
 * Uploads the log file once the shared access token can be used; the JSON payload is ignored.
 */
package app.catalog2

import io.reactivex.Single
import com.google.gson.JsonElement
import java.io.File

class LogUploadAction(
    val uploader: LogUploader,
    val logFile: File
) : (JsonElement) -> Single<String> {
    override fun invoke(payload: JsonElement): Single<String> {
        // The token must be non-empty and its expiry, in epoch seconds, must be later than now.
        // Otherwise invoke throws directly instead of returning an error Single.
        if (LogUploader.accessToken.length <= 0 || LogUploader.tokenExpiry <= System.currentTimeMillis() / 1000) {
            throw Exception("Cannot get access token to upload logs")
        }
        val accessToken = LogUploader.accessToken

        return LogUploader.uploadFile(logFile, accessToken)
    }
}
