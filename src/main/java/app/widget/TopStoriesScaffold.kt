package app.widget

import androidx.compose.runtime.Composable
import app.downloads.Resource
import app.article2.Article
import kotlinx.coroutines.flow.Flow

@Composable
fun TopStoriesScaffold(
    widget: TopStoriesWidget,
    items: Flow<Resource<List<Article>>>
) {
    // Provides shimmer colours to everything drawn by widgetContent.
    v4.s_2.a(ShimmerTheme.shimmerColors) {
        widgetContent(widget, items)
    }
}
