/*
 * Two-value enum; neither kind carries any data.
 */
package app.model

/**
 * What the radio screen is showing: a whole issue, whose swipes move between issues, or single
 * articles.
 */
enum class ContentKind {
    ISSUE,
    ARTICLE,
}
