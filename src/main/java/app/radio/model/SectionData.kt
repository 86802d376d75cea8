package app.radio.model

/**
 * One section of a radio playlist: its title and the articles read in it, in playing order.
 */
data class SectionData(
    val title: String?,
    val articles: List<ArticleData>,
)
