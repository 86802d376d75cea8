/*
 * Builds the widget header with the logo at the start. A weighted spacer pushes a refresh icon to
 * the end, and clicking that icon calls onRefresh.
 */
package app.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import com.evsanor.theborneopost.android.R

@Composable
fun RowScope.TopStoriesHeaderRow(onRefresh: () -> Unit) {
    Image(
        ImageProvider(R.drawable.ic_widget_logo),
        null
    )

    Spacer(GlanceModifier.defaultWeight())

    // Keyed on onRefresh, so recomposition keeps the same lambda until the callback changes.
    val refreshAction = remember(onRefresh) { { onRefresh() } }
    val refreshModifier = GlanceModifier.clickable(refreshAction)
    Image(
        ImageProvider(R.drawable.ic_widget_refresh),
        null,
        refreshModifier
    )
}
