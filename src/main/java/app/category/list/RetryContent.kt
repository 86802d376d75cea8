/*
 * Draws a retry placeholder sized like a publication cell. It has a rounded, theme-coloured cover
 * area holding a refresh icon and a try-again label, then an 8.dp gap, then a 20.dp rounded bar
 * below. The whole column is one click target that calls onRetryClick with a bounded ripple.
 */
package app.category.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.effects.ThemeColorModifier
import com.evsanor.theborneopost.android.R

@Composable
fun RetryContent(
    modifier: Modifier,
    onRetryClick: () -> Unit
) {
    // The outer size uses the full cell height, while the cover area inside uses the separate,
    // shorter cell height resource.
    val size = Modifier
        .width(dimensionResource(R.dimen.publications_publication_cell_width))
        .height(dimensionResource(R.dimen.publications_publication_cell_full_height))
    val rippleIndication = ripple(bounded = true)
    // Remembered so the same interaction source, and any ripple in progress, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Clickable sits on the outer column, so taps on the gap and the bar below the cover also
    // trigger a retry.
    val interactiveModifier = size.clickable(
        interactionSource = interactionSource,
        indication = rippleIndication,
        onClick = onRetryClick
    )
    Column(modifier = interactiveModifier) {
        // Cover-sized cell holding the retry icon and label
        val contentModifier = Modifier.fillMaxWidth().height(dimensionResource(R.dimen.publications_publication_cell_height))
        val contentShape = RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius))
        // Clip comes before the theme modifier, so whatever it draws is cut to the rounded
        // corners.
        val boxModifier = contentModifier.clip(contentShape).composed(factory = ThemeColorModifier.instance)
        Column(
            modifier = boxModifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tinted with the theme primary colour and given no content description, since the
            // Text below is the readable label.
            Image(
                painter = painterResource(R.drawable.ic_refresh),
                contentDescription = null,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
            )
            Text(
                text = stringResource(R.string.error_try_again),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.titleMedium
            )
        }
        Spacer(Modifier.height(8.dp))
        // Title bar below the cell
        val spacerSize = Modifier.fillMaxWidth().height(20.dp)
        val spacerShape = RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius))
        // Uses the same corner radius and clip-then-theme order as the cover area, so the bar gets
        // the same rounded, themed look.
        val spacerModifier = spacerSize.clip(spacerShape).composed(factory = ThemeColorModifier.instance)
        Box(spacerModifier)
    }
}
