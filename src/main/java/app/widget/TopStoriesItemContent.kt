/*
 * Shows one article as its image, then its headline. The headline is capped at three lines and
 * shows an empty string when the text is null.
 */
package app.widget

import androidx.compose.runtime.Composable
import androidx.glance.text.Text
import app.article2.Article

@Composable
fun TopStoriesItemContent(
    widget: TopStoriesWidget,
    it: Article
) {
    articleImage(widget, it)
    Text(
        it.getHeadline(true).text ?: "",
        style = ShimmerTextStyles.titleStyle,
        maxLines = 3
    )
}
