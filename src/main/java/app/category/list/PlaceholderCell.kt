/*
 * Draws a loading skeleton for a publication cell. It is a rounded box with the placeholder
 * effect, sized like a cover, followed by the title skeleton. The featured flag changes only the
 * box height. The column width is always the regular publication cell width.
 */
package app.category.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.evsanor.theborneopost.android.R
import app.ui.effects.placeholderEffect

@Composable
fun PlaceholderCell(modifier: Modifier = Modifier, featured: Boolean = false) {
    // Only the height depends on featured here. PublicationCell switches the width as well.
    val cellHeight = if (featured) {
        dimensionResource(R.dimen.publications_featured_cell_height)
    } else {
        dimensionResource(R.dimen.publications_publication_cell_height)
    }
    Column(
        modifier = modifier
            .width(dimensionResource(R.dimen.publications_publication_cell_width))
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(cellHeight)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                .placeholderEffect()
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Adds the empty title and date lines with the same effect, so the skeleton has the height
        // of a real cell's text area.
        PublicationTitle()
    }
}
