/*
 * Draws the title and date text lines under a publication cover. Both lines sit inside a column
 * clipped to the publication corner radius and covered by the placeholder effect. PlaceholderCell
 * uses it as the text part of its skeleton.
 */
package app.category.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import com.evsanor.theborneopost.android.R
import app.ui.effects.placeholderEffect

@Composable
fun PublicationTitle(modifier: Modifier = Modifier) {
    val title: String = ""
    val date: String = ""
    // The clip is applied before placeholderEffect, so the effect follows the same corner radius
    // as the cover box.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
            .placeholderEffect()
    ) {
        // A Text still takes one line of its style's height when its text is empty. The column is
        // therefore one titleSmall line plus one labelMedium line tall.
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSecondary,
            maxLines = 1,
        )
        Text(
            text = date,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSecondary,
            maxLines = 1,
        )
    }
}
