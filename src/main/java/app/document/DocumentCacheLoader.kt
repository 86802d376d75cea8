/*
 * Builds the page layout for a Document on first request and stores it in the document's
 * articleIndex, so later calls return the stored layout unchanged.
 */
package app.document

import app.article2.IssueLayout
import app.article2.Link
import app.article2.PageRect
import java.util.concurrent.Callable

internal class DocumentCacheLoader(private val document: Document) : Callable<IssueLayout?> {
override fun call(): IssueLayout? {
        if (document.articleIndex == null) {
            val layout = EmptyDocumentItem(document)
            layout.pages = ArrayList()
            // Picks the same first section with pages that Document.count measures, so page count
            // and layout agree.
            val firstPage = document.getDocumentData().items?.firstOrNull { (it?.pages?.size ?: 0) != 0 }
            for (page in firstPage?.pages ?: emptyList()) {
                // Null pages are skipped.
                page ?: continue
                val issuePage = DocumentDownloadTask()
                issuePage.pageIndex = page.pageNumber
                // Label and section both reuse the page number, e.g. page 4 gets label and section
                // "4".
                issuePage.pageLabel = issuePage.pageIndex.toString()
                issuePage.section = issuePage.pageIndex.toString()
                issuePage.sizes = intArrayOf(50, 50)
                issuePage.rect = PageRect(0, 0, page.width, page.height)
                // Only elements typed Hyperlink become links, and each area's coordinates are
                // converted with toInt for PageRect.
                issuePage.links = page.elements?.filter { it.type == "Hyperlink" }?.map { element ->
                    Link(element.type, element.url, ArrayList(element.areas.map { area ->
                        PageRect(area.x.toInt(), area.y.toInt(), area.width.toInt(), area.height.toInt())
                    }))
                }?.toMutableList()
                issuePage.issue = document
                issuePage.issueLayout = layout
                // pages was assigned above, so the non-null assertion holds.
                layout.pages!!.add(issuePage)
            }
            document.articleIndex = layout
        }
        return document.articleIndex
        }
}
