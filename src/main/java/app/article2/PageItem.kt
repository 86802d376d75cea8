/*
 * Adapts a single page index to Page, setting its label and section to the index as text and its
 * sizes to one entry of 100.
 */
package app.article2

class PageItem(val pageIndex2: Int, issueLayout: IssueLayout, rect: PageRect) : Page() {
    init {
        pageIndex = pageIndex2
        pageLabel = pageIndex2.toString()
        section = pageIndex.toString()
        this.issueLayout = issueLayout
        this.rect = rect
        sizes = intArrayOf(100)
    }

    override fun isLastPage(): Boolean {
        return if (issueLayout.isRightToLeft) pageIndex2 != 0 else pageIndex2 == 0
    }

    override fun isFirstPage(): Boolean {
        return if (issueLayout.isRightToLeft) pageIndex == 0 else pageIndex != 0
    }

    /**
     * Index 0 sets progress to 1, and any other index n sets n - 1, so index 3 gives 2; issue must
     * be non-null or the !! throws.
     */
    override fun openPage() {
        if (pageIndex == 0) {
            issueLayout.issue!!.setProgress(1)
        } else {
            issueLayout.issue!!.setProgress(pageIndex - 1)
        }
    }
}
