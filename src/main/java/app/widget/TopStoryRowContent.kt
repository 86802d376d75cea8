/*
 * Draws one top-story row in a Glance widget. The widget's headline and publisher content sit in a
 * column with 108 dp of end padding, and a 100×60 dp thumbnail appears once its bitmap has loaded.
 * The bitmap lives in remembered state, which TopStoryImageLoader fills from a LaunchedEffect
 * keyed on the article's image URL.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import app.article2.Article

@Composable
internal fun TopStoryRowLambda(widget: TopStoriesWidget, masthead: Article, context: Context) {
    Column(
        modifier = GlanceModifier.fillMaxWidth().padding(end = 108.dp)
    ) {
        widget.headline(
            modifier = GlanceModifier,
            article = masthead
        )
        widget.publisherInfo(modifier = GlanceModifier, masthead)
    }
    // remember keeps the state across recompositions, so the loaded bitmap survives the
    // recomposition that its own write triggers.
    val imageState = remember { mutableStateOf<Bitmap?>(null) }
    val imageUrl = masthead.region?.url
    LaunchedEffect(imageUrl) {
        // Restarts whenever imageUrl changes.
        val widthDp = 100f
        // This is the same dp size as the Image modifiers below, so the loader returns a bitmap
        // already at display size.
        val heightDp = 60f
        TopStoryImageLoader(imageUrl, widthDp, heightDp, context, imageState).load()

    }

    val bitmap = imageState.value
    // No image is drawn until a load succeeds, and with no URL the image never appears.
    if (bitmap != null) {
        Image(
            provider = ImageProvider(bitmap),
            contentDescription = null,
            modifier = GlanceModifier.width(100.dp).height(60.dp),
            contentScale = ContentScale.Crop
        )
    }
}
