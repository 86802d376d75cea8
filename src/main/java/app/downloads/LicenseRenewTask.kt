package app.downloads

import mylibrary.MyLibraryItemDbAdapter
import app.di5.AppRoot
import app.library.LibraryItem
import app.catalog2.ApiCall
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable

/**
 * Renews one item's download license online, copies the returned expiry and restrictions onto it,
 * and saves it. call() does network I/O and must run off the main thread.
 */
class LicenseRenewTask(private val libraryItem: LibraryItem) : Callable<LibraryItem> {

    @Throws(ParseException::class)
    override fun call(): LibraryItem {

        val currentObj: LibraryItem = libraryItem

        // Expiry comes with milliseconds and a literal Z and is parsed as UTC. Locale.US keeps
        // parsing independent of the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")

        val call = ApiCall(REQ_TAG, true)
        val dateFormatInvariant = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        call.extraXml = "<CID>" + currentObj.cid + "</CID>" +
            "<issueDate>" + dateFormatInvariant.format(currentObj.issueDate ?: "") + "</issueDate>"

        call.execute(AppRoot.getInstance().serviceManager.getService(currentObj.serviceName), null)

        val node = call.responseNode

        val exp = node.getChild(EXP)

        // A malformed expiration-date throws ParseException here, before the item is changed or
        // saved.
        val date = dateFormat.parse(exp.text)

        // The license expiry is kept in publishDate, which AccessChecker compares with the current
        // time.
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
            currentObj.audioEnabled = i > 0
        }


        MyLibraryItemDbAdapter.update(currentObj)

        return currentObj
    }

    companion object {

        const val REQ_TAG = "renew-download-license"
        private val EXP = "expiration-date"
        private val MAX_SCREENSHOT = "max-screenshot"
        private val TTS_ENABLED = "TTS-enable"
    }
}
