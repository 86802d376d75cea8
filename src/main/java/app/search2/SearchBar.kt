/*
 * Draws a search entry point: a full-width, 38dp-tall row on a rounded overlay background, with a
 * search icon and a hint text. Tapping anywhere in the row calls onSearchClicked and nothing else,
 * since no text field is shown.
 */
package app.search2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.evsanor.theborneopost.android.R

import theme.ThemeColors
import theme.onOverlay
import theme.overlays

@Composable
fun SearchBar(modifier : Modifier, onSearchClicked : () -> Unit) {
    // A bounded ripple is limited to the row's rectangular bounds.
    val indication = ripple(bounded = true)
    // remember keeps the same interaction source across recompositions, so press state driving the
    // ripple survives them.
    val interactionSource = remember { MutableInteractionSource() }
    // The caller's modifier comes first, so any padding it adds lies outside the tappable area and
    // the 38dp height.
    val foregroundModifier = modifier
        .fillMaxWidth()
        .height(38.dp)
        .clickable(
            interactionSource = interactionSource,
            indication = indication,
            onClick = { onSearchClicked() }
        )

    // The background is chained after clickable, so the ripple is drawn over it.
    Row(modifier = foregroundModifier
        .background(
            color = ThemeColors.current.overlays,
            shape = RoundedCornerShape(4.dp)
        ),
        verticalAlignment = Alignment.CenterVertically) {
        // The icon and text each get 8dp of start padding and the theme's onOverlay color.
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_search),
            contentDescription = stringResource(R.string.main_search),
            modifier = Modifier.padding(start = 8.dp),
            tint = ThemeColors.current.onOverlay)
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = stringResource(R.string.publications_stories_interests),
            color = ThemeColors.current.onOverlay,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
