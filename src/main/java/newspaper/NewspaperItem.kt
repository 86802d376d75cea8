/*
 * Adapts a catalog Issue to the Newspaper interface by copying its fields once at construction and
 * preferring altTitle over title. isSponsored always returns false and previewUrl always returns
 * null, while hasSupplements asks the Issue again on every call.
 */
package newspaper

import com.evsanor.pressreader.android.core.catalog.Issue
import app.downloads.Newspaper

internal class NewspaperItem(val newspaper: Issue) : Newspaper {
    override val issueVersion: Int = newspaper.issueVersion
    override val expungeVersion: String? = newspaper.expungeVersion
    override val enableSmart: Boolean = newspaper.enableSmart
    override val schedule: String? = newspaper.schedule
    override val serviceName: String? = newspaper.serviceName
    override val isRadioSupported: Boolean = newspaper.isRadioSupported
    override val cid: String = newspaper.cid
    /**
     * Falls back to title only when altTitle is null, so an empty altTitle is still used.
     */
    override val title: String? = newspaper.altTitle ?: newspaper.title
    override val issueDate = newspaper.issueDate
    override val isFree: Boolean = newspaper.free

    override val isSponsored: Boolean
        get() = false
    override val previewUrl: String?
        get() = null

    override fun hasSupplements(): Boolean {
        return newspaper.hasSupplements()
    }

    private val pageWidth = newspaper.pageWidth
    private val pageHeight = newspaper.pageHeight
}
