/*
 * Builds a newspaper bundle entry from the attributes of each element start this listener is
 * registered for, and appends it to the bundle held in the shared reference unless it is marked as
 * excluded.
 */
package app.catalog2

import android.sax.StartElementListener
import app.xml.DateFormats
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import java.text.ParseException
import java.util.Date

class BundleInfoParser(private val bundle: Ref.ObjectRef<Bundle?>) : StartElementListener {
    override fun start(attrs: Attributes) {
        val bundle = this@BundleInfoParser.bundle
        val info = NewspaperBundleInfo()
        info.name = ""
        // Declaring cid as a non-null String makes a missing cid attribute throw instead of
        // storing null.
        val cid: String = attrs.getValue("cid")
        info.cid = cid
        info.price = DateFormats.getNumberAttrValue(attrs.getValue("price"))
        info.applyToSections = DateFormats.getBooleanAttrValue(attrs.getValue("apply-to-sections"))
        info.isExclude = DateFormats.getBooleanAttrValue(attrs.getValue("is-exclude"))
        val issueDateText = attrs.getValue("issue-date")
        // An issue-date that cannot be parsed falls back to the current time.
        val issueDate = try {
            DateFormats.dateFormat.parse(issueDateText ?: "")
        } catch (e: ParseException) {
            Date()
        }

        info.issueDate = issueDate
        // A missing or unrecognized weekday name falls back to Weekdays.Empty.
        info.issueWeekdays = try {
            NewspaperBundleInfo.Weekdays.valueOf(attrs.getValue("issue-weekdays") ?: "")
        } catch (e: IllegalArgumentException) {
            NewspaperBundleInfo.Weekdays.Empty
        }

        if (!info.isExclude) {
            // Nothing is added if the reference holds no bundle yet.
            bundle.element?.newspaperInfos?.add(info)
        }
    }
}
