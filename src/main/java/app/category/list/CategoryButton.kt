/*
 * Draws one clickable tile of fixed size with a shadow for an action item. Its image area is
 * cropped and clipped to the same rounded corners as the shadow. A tap hands the item back through
 * the supplied callback, so the caller decides what a click does.
 */
package app.category.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import categories.ActionItem
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.evsanor.theborneopost.android.R

/**
 * The caller's modifier comes first in the chain, ahead of the height, width, shadow and click
 * modifiers built here.
 */
@Composable
fun showItem(
    item: ActionItem,
    modifier: Modifier = Modifier,
    onCategoryClicked: (ActionItem) -> Unit,
) {
    // The interaction source is remembered so the ripple keeps its pressed state across
    // recompositions, and the bounded ripple stays inside the tile.
    Box(
        modifier
            .height(dimensionResource(R.dimen.publications_category_button_height))
            .width(dimensionResource(R.dimen.publications_category_button_width))
            .shadow(4.dp, RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
            .clickable(
                indication = ripple(bounded = true),
                interactionSource = remember { MutableInteractionSource() },
                onClick = { onCategoryClicked(item) }
            ),
        contentAlignment = Alignment.Center
    ) {
        val request = ImageRequest.Builder(LocalContext.current)
            .data(null)
            .crossfade(true)
            .build()
        // The placeholder painter is built from a drawable resource and is shown while the request
        // has produced no image.
        val placeholder = rememberAsyncImagePainter(
            ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
        )
        // With no content description, accessibility services treat the image as decorative. Crop
        // fills the whole tile, and the clip rounds the image's corners to match the shadow shape.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius))),
            placeholder = placeholder,
            contentScale = ContentScale.Crop
        )
    }
}
