/*
 * Picks the widget body from the article resource: the list on success, a spinner while loading,
 * or an error frame. The list and the error frame both get a callback that refreshes the widget on
 * the IO dispatcher.
 */
package app.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.glance.appwidget.CircularProgressIndicator
import app.downloads.Resource
import app.article2.Article
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun TopStoriesStateContent(
    widget: TopStoriesWidget,
    articles: State<Resource<List<Article>>>,
    coroutineScope: CoroutineScope
) {
    when (val state = articles.value) {
        is Resource.Success -> {
            // Null data is shown as an empty list.
            val items = articles.value.data ?: emptyList()
            articleList(widget, items) {
                // Launching in coroutineScope lets the click return at once. Each click starts a
                // new refresh.
                coroutineScope.launch(Dispatchers.IO) {
                    widget.refresh()
                }
            }
        }
        is Resource.Loading -> {
            CircularProgressIndicator()
        }
        is Resource.Error -> {
            frame(widget) {
                coroutineScope.launch(Dispatchers.IO) {
                    widget.refresh()
                }
            }
        }
        else -> {}
    }
}
