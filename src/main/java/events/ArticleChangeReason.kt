/*
 * Only the constants are declared here; what each reason triggers is decided by the code that
 * receives it.
 */
package events

/**
 * Why the current article of a player changed; NONE leaves the playback as it is. FORWARD and
 * BACKWARD step one article, the SECTION_ ones move to the start of the next or previous section,
 * ARTICLE_END comes after the last article and SWIPE when the reader swiped the preview.
 */
enum class ArticleChangeReason {
    NONE,
    SHOW_NEXT,
    FORWARD,
    BACKWARD,
    SECTION_FORWARD,
    SECTION_BACKWARD,
    ARTICLE_END,
    SWIPE
}
