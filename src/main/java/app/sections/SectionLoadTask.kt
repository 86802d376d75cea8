/*
 * Builds a library item's page sections from its article index. A page whose section name matches
 * the current section's first page extends that section; any other named page starts a new one. A
 * section is marked selected when its page range contains the item's downloadStatus. If no page
 * has a section name, each page becomes its own section. The work runs in call, so it can be
 * submitted to an executor.
 */
package app.sections

import app.article2.Page
import app.article2.PageSection
import java.util.concurrent.Callable

class SectionLoadTask(private val owner: ItemHolder) : Callable<Any?> {
    override fun call(): Any? {
        val item = owner.item
        val articleIndex : List<Page>? = item.articleIndex!!.getPages(false)
        val pageSections: MutableList<PageSection> = mutableListOf()

        var currentSection: PageSection? = null
        for (page in articleIndex!!) {
            // Pages with an empty name are skipped without ending the current run.
            if (currentSection != null && currentSection.startPage.section == page.section) {
                currentSection.endPage = page
                // Selection is rechecked as the range grows. For example, a section starting at
                // page 3 with downloadStatus 5 becomes selected once page 5 is added.
                currentSection.selected = currentSection.startPage.pageIndex <= item.downloadStatus && item.downloadStatus <= page.pageIndex
            } else if (page.section.length > 0) {
                currentSection = PageSection(page)
                currentSection.selected = page.pageIndex <= item.downloadStatus && item.downloadStatus <= currentSection.endPage.pageIndex
                pageSections.add(currentSection)
            }
        }

        if (pageSections.isEmpty()) {
            for (page in item.articleIndex!!.getPages(false)!!) {
                val section = PageSection(page)
                section.selected = page.pageIndex <= item.downloadStatus && item.downloadStatus <= section.endPage.pageIndex
                pageSections.add(section)
            }
        }

        return pageSections.toList()
    }
}
