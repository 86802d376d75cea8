/*
 * Builds radio issue data from a library item's local article index and runs as a Callable. It
 * loads and stores the index on the item when it is missing, then records size and label for every
 * page. It then walks only the pages that have articles, merging them into sections keyed by each
 * page's section value. Sections keep the order in which they first appear, and the call throws
 * when no section results.
 */
package app.radio.issues

import app.article2.IssueLayout
import app.library.LibraryItem
import articles2.ConfigLoader
import com.evsanor.pressreader.android.core.Service
import app.radio.model.ArticleData
import app.radio.model.IssueData
import app.radio.model.PageInfo
import app.radio.model.SectionData
import app.article2.Page
import java.util.concurrent.Callable

class IssueListLoader(private val issue: LibraryItem?, private val service: Service?) : Callable<IssueData> {
    override fun call(): IssueData {
        val libraryItem = issue
        // Only a non-null item without an index gets one loaded, and storing it on the item lets
        // later calls reuse it.
        if (libraryItem?.articleIndex == null && libraryItem != null) {
            libraryItem.articleIndex = IssueLayout.load(libraryItem)
        }

        val result = IssueData()
        result.issueId = libraryItem?.issueId
        result.service = service
        result.pageImageUrl = ""

        val pages = arrayListOf<Page>()
        // keeps sections in the order they first appear
        val sectionsIndex = linkedMapOf<String?, SectionData>()
        val items = libraryItem?.articleIndex?.getPages(false)
        if (items != null) {
            for (page in items) {
                // Every page is recorded, including pages without articles, so page sizes cover
                // the whole issue.
                result.pages.put(
                    page.pageIndex,
                    PageInfo(page.pageIndex.toString(), page.rect.width, page.rect.height, page.pageLabel)
                )
                val articles = page.articles
                if (articles != null && articles.isNotEmpty()) {
                    pages.add(page)
                }
            }

            for (page in pages) {
                val sectionArticles = arrayListOf<ArticleData>()
                // Looked up before this page's articles are merged; the first page of a section
                // falls back to the page's section value for its articles' section name.
                val section = sectionsIndex[page.section]
                val articleDataSection = page.articles.map {
                    val articleData =
                        ArticleData(ConfigLoader.subject.value?.endpoint, it)
                    articleData.sectionName = section?.title ?: page.section
                    articleData.pageNumber = page.pageIndex
                    articleData
                }.distinct()
                sectionArticles.addAll(articleDataSection)
                if (sectionArticles.size > 0) {
                    if (section == null) {
                        sectionsIndex[page.section] = SectionData(page.section, sectionArticles)
                    } else {
                        // A section that reappears on a later page keeps its first position. For
                        // example, pages in sections A, B, A yield sections A then B, with A
                        // holding the articles of both its pages.
                        sectionsIndex[page.section] = section.copy(articles = section.articles + sectionArticles)
                    }
                }
            }
        }
        result.sections.addAll(sectionsIndex.values)
        // Also reached when the item is null or none of its pages has articles.
        if (result.sections.isEmpty()) {
            throw RuntimeException("No data")
        }
        return result
    }
}
