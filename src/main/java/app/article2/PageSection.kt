/*
 * Marks a run of pages from startPage to endPage, which starts out equal to startPage, and carries
 * a selected flag.
 */
package app.article2

class PageSection(val startPage: Page) {

    var endPage: Page = startPage

    var selected = false

    /**
     * equals and hashCode both use start, end and selected, so changing endPage or selected while
     * the section sits in a hash set or map breaks lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageSection) return false

        if (startPage != other.startPage) return false
        if (endPage != other.endPage) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startPage.hashCode()
        result = 31 * result + endPage.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "Section(" +
            "startPage=$startPage, " +
            "endPage=$endPage, " +
            "isSelected=$selected)"
    }
}
