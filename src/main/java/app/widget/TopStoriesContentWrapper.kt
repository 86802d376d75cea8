/*
 * Passes the widget and its article flow straight to widgetContent, adding no theme or layout.
 */
package app.widget

import androidx.compose.runtime.Composable
import app.downloads.Resource
import app.article2.Article
import kotlinx.coroutines.flow.Flow

@Composable
fun TopStoriesContentWrapper(
    widget: TopStoriesWidget,
    items: Flow<Resource<List<Article>>>
) {
    widgetContent(widget, items)
}
