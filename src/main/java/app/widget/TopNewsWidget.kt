/*
 * A Glance home-screen widget whose content follows one shared state. articleFlow builds a cold
 * flow over a CategoryFeed request and writes every value it emits into articlesState. Nothing is
 * subscribed until that flow is collected, either by refresh or by the LaunchedEffect in
 * widgetContent, and each collection subscribes to the Rx source anew. The composables show the
 * first article with TopStoriesItemContent and the rest as rows. Each article's picture loads into
 * its own remembered bitmap state.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.itemsIndexed
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.text.Text
import app.article2.Article
import app.articles.CategoryFeed
import app.calrilor.handlers.NewspaperUtils
import app.downloads.Resource
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext

typealias TopStoriesWidget = TopNewsWidget

/**
 * Home-screen widget listing the top stories: the articles of the service's "topstories" category
 * that have an image.
 */
class TopNewsWidget : GlanceAppWidget() {
    /**
     * Starts as Loading and is written by the onEach step of articleFlow, so it holds the latest
     * value of whichever collection ran last.
     */
    @JvmField
    val articlesState: MutableState<Resource<List<Article>>> = mutableStateOf(Resource.Loading())

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // articleFlow, including feed.load(), runs on the IO dispatcher. The flow it returns is
        // cold, so the subscription, and with it StoryRequestHandler, happens only when that flow
        // is collected.
        val topStories = withContext(Dispatchers.IO) { articleFlow(this@TopNewsWidget) }
        provideContent {
            TopStoriesScaffold(this, topStories)
        }
    }

    suspend fun refresh() {
        // Collects to completion and drops the values, so its effect is the articlesState updates
        // made by onEach.
        articleFlow(this).collect()
    }

    @Composable
    fun headline(modifier: GlanceModifier, article: Article) {
        // An empty string when the headline has no text; at most two lines.
        Text(article.getHeadline(true).text ?: "", modifier, ShimmerTextStyles.subtitleStyle, 2)
    }

    @Composable
    fun publisherInfo(modifier: GlanceModifier, article: Article) {
        // Shows the article's section title on a single line; empty when there is no section or
        // title.
        Text(article.section?.title ?: "", modifier, ShimmerTextStyles.captionStyle, 1)
    }

    companion object {
        /**
         * The top stories as they load: Loading when the request starts, then the articles with an
         * image; each value is kept in the widget's articlesState.
         */
        @JvmStatic
        fun articleFlow(widget: TopNewsWidget): Flow<Resource<List<Article>>> {
            val feed = CategoryFeed(NewspaperUtils.getService(), HomeFeedSection("default"), "topstories", 20)
            // doOnSubscribe runs StoryRequestHandler every time the flow is collected, because
            // asFlow subscribes to the Rx source once per collection.
            val articles = feed.load()
                .doOnSubscribe(StoryRequestHandler(widget))
                .map { FlowBlocksMapper(it) }
            return TopStoriesFlow(articles.asFlow())
                .onEach { widget.articlesState.value = it }
                .catch { GetTopStoriesErrorHandler(it) }
        }
    }
}

@Composable
fun widgetContent(widget: TopStoriesWidget, items: Flow<Resource<List<Article>>>) {
    // Keyed on the flow instance: passing a new flow restarts the collection, while the same one
    // keeps it running as long as this content is composed.
    LaunchedEffect(items) {
        items.collect()
    }
    TopStoriesStateContent(widget, widget.articlesState, rememberCoroutineScope())
}

@Composable
fun articleList(widget: TopStoriesWidget, items: List<Article>, onRefresh: () -> Unit) {
    val context = LocalContext.current
    Column(GlanceModifier.fillMaxSize()) {
        frame(widget, onRefresh)
        LazyColumn {
            itemsIndexed(items) { index, article ->
                if (index == 0) {
                    Column { TopStoriesItemContent(widget, article) }
                } else {
                    Box { TopStoryRowLambda(widget, article, context) }
                }
            }
        }
    }
}

@Composable
fun frame(widget: TopStoriesWidget, onRefresh: () -> Unit) {
    Row(GlanceModifier.fillMaxWidth()) {
        TopStoriesHeaderRow(onRefresh)
    }
}

@Composable
fun articleImage(widget: TopStoriesWidget, article: Article) {
    val context = LocalContext.current
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    val imageUrl = article.region?.url
    // Restarts only when the URL changes. With no region URL, no load starts and no image is
    // drawn.
    LaunchedEffect(imageUrl) {
        if (imageUrl != null) {
            ImageLoadCoroutine(context, imageUrl, bitmapState)
        }
    }
    // Nothing is drawn until a bitmap has been placed in bitmapState.
    bitmapState.value?.let {
        Image(ImageProvider(it), null)
    }
}
