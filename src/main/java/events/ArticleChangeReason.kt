package events

/** Why the current article of a player changed; NONE leaves the playback as it is. */
enum class ArticleChangeReason {
    NONE,
    SHOW_NEXT
}
