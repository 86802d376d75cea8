/*
 * Sealed, so a when over rows must handle both Header and NewspaperItem, and adding a row type
 * makes every such when change.
 */
package so

import com.evsanor.pressreader.android.core.catalog.Issue

/**
 * One row of the onboarding publications list: a section header or a publication.
 */
sealed class ResultItem {

    /** How prominent a header is: the screen's top header, a big section header or a plain one. */
    enum class Size { Top, Big, Normal }

    /**
     * Data classes, so rows with equal fields compare as equal.
     */
    data class Header(val title: String, val description: String, val size: Size) : ResultItem()

    data class NewspaperItem(val newspaper: Issue) : ResultItem()
}
