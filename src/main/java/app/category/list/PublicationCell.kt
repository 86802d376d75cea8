/*
 * Renders one publication in a list: a cover image that opens the publication when tapped, and a
 * row below it with a download button. The download state comes from a StateFlow returned by the
 * supplied lookup for the publication id and date. It is collected with lifecycle awareness, so
 * the button follows new values only while the lifecycle is at least started. The featured flag
 * switches both width and height to the featured dimensions.
 */
package app.category.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.theborneopost.android.R
import theme.LocalDimensions
import java.util.Date
import kotlinx.coroutines.flow.StateFlow
import download.DownloadState

@Composable
fun PublicationCell(
    modifier: Modifier = Modifier,
    onPublicationClicked: () -> Unit,
    onPublicationDownloadClicked: () -> Unit,
    getOrCreatePublicationDownloadState: (String, Date?) -> StateFlow<DownloadState>,
    publicationId: String? = null,
    date: Date? = null,
    featured: Boolean = false,
) {
    // A null id is looked up as the empty string. The lookup runs on every recomposition. If it
    // returns a different flow instance, collection restarts from that flow's current value.
    val downloadState by getOrCreatePublicationDownloadState(publicationId ?: "", date)
        .collectAsStateWithLifecycle()
    // The column width and the image size both use this width and the height below, so the cover
    // always fills the cell horizontally.
    val cellWidth = if (featured) {
        dimensionResource(R.dimen.publications_featured_cell_width)
    } else {
        dimensionResource(R.dimen.publications_publication_cell_width)
    }
    val cellHeight = if (featured) {
        dimensionResource(R.dimen.publications_featured_cell_height)
    } else {
        dimensionResource(R.dimen.publications_publication_cell_height)
    }
    Column(
        modifier = modifier
            .width(cellWidth)
            .wrapContentHeight()
    ) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(null)
                .crossfade(true)
                .build(),
            contentDescription = null,
            placeholder = rememberDrawablePainter(
                ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
            ),
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .width(cellWidth)
                .height(cellHeight)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                .clickable(
                    indication = ripple(),
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = onPublicationClicked,
                ),
        )
        // This row repeats the cover's click action, so a tap below the image also opens the
        // publication. The 24 dp download button has its own download handler.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = LocalDimensions.current.itemSpacing)
                .clickable { onPublicationClicked() }
        ) {
            // Takes the width left beside the download button
            Column(modifier = Modifier.weight(1f)) {
            }
            // Takes the collected state value, so the button recomposes each time the flow emits a
            // new state.
            PublicationDownloadButton(
                Modifier.size(24.dp),
                downloadState,
                onPublicationDownloadClicked,
            )
        }
    }
}
