/*
 * Uploads one file as a multipart request to the upload-logs endpoint and returns the response's
 * location header as a Single. The shared accessToken and tokenExpiry fields are checked by
 * callers before the upload, and uploadFile itself receives the token as an argument.
 */
package app.catalog2

import app.services.resources.ResourceDownloader
import app.logging.Logger2
import io.reactivex.Single
import upload.MultipartUploader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URL
import java.util.HashMap

class LogUploader {

    companion object {
        @JvmField
        var accessToken = ""
        @JvmField
        var tokenExpiry: Long = 0

        @JvmStatic
        fun uploadFile(file: File?, accessToken: String): Single<String> {
            var downloadUrl = ""
            var con: MultipartUploader? = null
            var fileName: String? = null
            try {
                // The endpoint is the peekQueue value of ResourceDownloader.UPLOAD_LOGS with
                // /v1/upload appended.
                val url = URL(ResourceDownloader.UPLOAD_LOGS.peekQueue() + "/v1/upload")
                val headers: HashMap<String, String> = HashMap()
                // The token is sent as the whole Authorization header value, with no scheme
                // prefix.
                headers["Authorization"] = accessToken
                con = MultipartUploader(url, true, headers)

                // A null file leaves fileName null, and the file!! below then throws. That
                // exception is logged, and the upload ends in the IOException further down.
                if (file != null) {
                    fileName = file.name
                }
                con.writeFilePart(
                    fileName,
                    file!!.name,
                    FileInputStream(file),
                    null,
                    false
                )

                con.finish().getHeaderField("location")?.let {
                    downloadUrl = it
                }
            } catch (e: Exception) {
                Logger2.error(e)
            } finally {
                // Runs on success and on failure alike; con is still null if the URL or the
                // uploader could not be built.
                con?.disconnect()
            }
            // Any caught failure, or a response with no location header, leaves downloadUrl empty.
            // The error is then thrown as an IOException rather than returned as an error Single.
            if (downloadUrl.isEmpty()) {
                throw IOException("Error uploading file")
            } else {
                return Single.just(downloadUrl)
            }
        }
    }
}
