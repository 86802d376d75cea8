/*
 * Turns a server response for a radio issue into issue data. A success response is handled only
 * when both cid and date are present. It then builds a page image URL template, fills page sizes
 * keyed by page number and adds one section for each child of the sections element that has
 * articles. Other responses end by throwing the exception carried by the error response.
 */
package app.radio.issues

import app.calmenia.DqError
import app.calmenia.DqResponse
import app.calmenia.DqSuccess
import com.evsanor.pressreader.android.core.Service
import app.radio.model.ArticleData
import app.radio.model.IssueData
import app.radio.model.PageInfo
import app.radio.model.SectionData
import java.util.Date

internal class IssueResponseParser(
    private val cid: String?,
    private val issueDate: Date?,
    private val repository: RadioIssueRepository,
    private val service: Service?
) : Function1<DqResponse, IssueData> {

    override fun invoke(dqResponse : DqResponse): IssueData {
        val response = dqResponse.response

        if (response is DqSuccess && cid != null && issueDate != null) {
            val mapper = repository.mapper

            val catalog = response.xml

            val catalogueData = mapper.catalog.getNewspaper(null, cid)


            val issue = IssueData()
            val issueInfo = catalog.getChild("issue")
            issue.service = service
            val playDuration = issueInfo.getAttribute("free-play-duration").toInt()
            val freeArticles = issueInfo.getAttribute("free-articles").toInt()
            val voteDisabled = issueInfo.getAttribute("vote-disabled") == "1"

            // Two %s placeholders are left for callers, height first and then page. Formatting
            // with 800 and 3 appends height=800&page=3.
            issue.pageImageUrl = "${catalog.getChild("page-image-url").value}&height=%s&page=%s"

            for (page in catalog.getChild("pages").children) {
                val pageName = page.getAttribute("page-number")
                val label = page.getAttribute("page-name")
                val width = page.getAttribute("page-width").toInt()
                val height = page.getAttribute("page-height").toInt()
                // The key is the page-number attribute parsed as an int. A non-numeric value makes
                // toInt throw NumberFormatException, which fails the whole parse.
                issue.pages.put(pageName.toInt(), PageInfo(pageName, width, height, label))
            }


            for (section in catalog.getChild("sections").children) {
                val articles = section.getChild("articles").children.map {
                    // Each article is built with the catalog entry looked up by cid and with the
                    // requested issue date.
                    ArticleData(it, catalogueData, issueDate)
                }
                val name = section.getAttribute("name")
                val sectionData = SectionData(name, articles)

                // Empty sections are dropped, so the section order is the XML order without them.
                if (articles.isNotEmpty()) {
                    issue.sections.add(sectionData)
                }
            }

            return issue
        }
        throw (response as DqError).exception
    }

}
