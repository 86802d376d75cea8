/*
 * Renews an issue's download license with the server and applies the answer to the library item.
 * call sends the renewal request, reads the expiry, screenshot and text-to-speech fields from the
 * response node, saves the item and returns it. The companion's request and parseExpiry do the
 * network and date steps and can be called on their own. The item passed in is changed in place,
 * so the caller's reference sees the new values.
 */
package app.downloads

import mylibrary.MyLibraryItemDbAdapter
import app.di5.AppRoot
import app.library.LibraryItem
import app.catalog2.ApiCall
import app.xml.XmlNode
import com.evsanor.pressreader.android.core.Service
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable

class LicenseRenewTask(private val libraryItem: LibraryItem) : Callable<LibraryItem> {

    /**
     * Performs blocking network and database work; AccessChecker runs it through
     * Single.fromCallable on an IO thread. A missing or malformed expiration-date makes
     * parseExpiry throw, and then nothing is saved.
     */
    @Throws(ParseException::class)
    override fun call(): LibraryItem {

        val currentObj: LibraryItem = libraryItem

        val node = request(AppRoot.getInstance().serviceManager.getService(currentObj.serviceName),
            currentObj.cid, currentObj.issueDate)

        val date = parseExpiry(node)

        // publishDate is where the expiry is kept; AccessChecker compares it with the current time
        // to decide whether the license has expired.
        currentObj.publishDate = date

        var maxScreenshot = node.getChild(MAX_SCREENSHOT).text

        var i = maxScreenshot?.toIntOrNull()
        if (i != null) {
            // The level is inverted: a positive server value gives 0, and zero or less gives 1.
            // Unparsable values leave the field unchanged.
            currentObj.screenshotProtectionLevel = if (i > 0) 0 else 1
        }

        var TTSEnabled = node.getChild(TTS_ENABLED).text

        i = TTSEnabled?.toIntOrNull()
        if (i != null) {
            // A value of 1 or more enables audio, and 0 or a negative number disables it. A
            // missing or non-numeric value leaves the field unchanged.
            currentObj.audioEnabled = i > 0
        }


        // Saved only after all fields are set, so the stored row matches the returned item.
        MyLibraryItemDbAdapter.update(currentObj)

        return currentObj
    }

    companion object {

        /** Sends the renewal request for the issue (CID and issue date) on the service. */
        @JvmStatic
        fun request(service: Service?, cid: String?, issueDate: Date?): XmlNode {
            val call = ApiCall(REQ_TAG, true)
            // The issue date is sent as year-month-day in the formatter's default device time
            // zone; the US locale keeps the digits unlocalized.
            val dateFormatInvariant = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            call.extraXml = "<CID>" + cid + "</CID>" +
                "<issueDate>" + dateFormatInvariant.format(issueDate ?: "") + "</issueDate>"

            call.execute(service, null)

            return call.responseNode
        }

        /** The expiry of the renewed license from the response of [request]. */
        @JvmStatic
        @Throws(ParseException::class)
        fun parseExpiry(node: XmlNode): Date {
            // The expiry is read as an ISO-style timestamp with milliseconds and a literal Z, and
            // setting the UTC zone makes that time be taken as UTC rather than local time.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.parse(node.getChild(EXP).text)
        }

        const val REQ_TAG = "renew-download-license"
        private val EXP = "expiration-date"
        private val MAX_SCREENSHOT = "max-screenshot"
        private val TTS_ENABLED = "TTS-enable"
    }
}
