/*
 * Wraps widgetContent in a GlanceTheme built from the shimmer colors, so everything it draws uses
 * that scheme.
 */
package app.widget

import androidx.compose.runtime.Composable
import androidx.glance.GlanceTheme
import app.downloads.Resource
import app.article2.Article
import kotlinx.coroutines.flow.Flow

@Composable
fun TopStoriesScaffold(
    widget: TopStoriesWidget,
    items: Flow<Resource<List<Article>>>
) {
    GlanceTheme(ShimmerTheme.shimmerColors) {
        widgetContent(widget, items)
    }
}
