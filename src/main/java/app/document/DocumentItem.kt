/*
 * Presents a Document as an Issue: ids and titles come from its DocumentInfo, while dates, images
 * and service URLs return fixed empty values.
 */
package app.document

import app.article2.Issue
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.Service
import java.util.Date
import java.util.Locale

internal class DocumentItem(private val document: Document) : Issue() {
/**
 * Returns the document's cid, which is the raw document id, or an empty string when it is null.
 */
override fun getYear(): String =
 document.cid ?: ""

override fun getColorImageUrlForHeight(h: Int): String {
 return ""
}

override fun getDate(): java.util.Date {
 // A fixed epoch date (time 0).
 return Date(0)
}

override fun formatDate(format: String?, locale: Locale?): String = ""

override fun hasWhiteImage(): Boolean {
 return false
}

override fun getId(): String {
 // Same form as Document.getIssueId, so both views of the item share one id.
 return "doc_id_" + document.getDocumentData().id
}

override fun getWhiteImageUrlForHeight(h: Int): String {
 return ""
}

override fun hasColorImage(): Boolean {
 return false
}

override fun getDateString(): String {
 return ""
}

override fun getIssueInfo(): LibraryItem {
 return document
}

override fun getUrlForService(flag: Int, service: Service?): String {
 return ""
}

override fun getCid(): String {
 // getCid and getSlug both return the document title.
 return document.getDocumentData().title
}

override fun buildUrlForService(flag: Int, service: Service?): String {
 return ""
}

override fun getSlug(): String {
 return document.getDocumentData().title
}

override fun getVersion(): Int {
 return 0
}
}
