/*
 * Holds one related link's target, text, ContinuationKind, and optional type and title.
 */
package app.article2

data class RelatedLink(
    val href: String,
    val text: String,
    val rel: ContinuationKind,
    val type: String?,
    val title: String?
)
