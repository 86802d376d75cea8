/*
 * Holds the issue date, slug and page of a rich-media video; toString labels it
 * RichMediaVideoData.
 */
package app.calrilor.handlers

data class VideoHolder(val issueDate: String, val issueSlug: String, val pageNumber: String) {
    override fun toString(): String {
        val date = issueDate
        val slug = issueSlug
        val page = pageNumber
        return "RichMediaVideoData(issueDate=$date, issueSlug=$slug, pageNumber=$page)"
    }
}
