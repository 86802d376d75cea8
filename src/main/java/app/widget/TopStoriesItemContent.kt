package app.widget

import androidx.compose.runtime.Composable
import app.article2.Article

@Composable
fun app.widget.TopStoriesItemContent(
    widget: TopStoriesWidget,
    it: Article
) {
    // Image comes first, then the headline capped at three lines; a null headline shows as empty
    // text.
    articleImage(widget, it)
    i5.d_2.a(
        it.getHeadline(true).text ?: "",
        null,
        ShimmerTextStyles.titleStyle,
        3
    )
}
