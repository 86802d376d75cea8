/*
 * Hosts a HotSpotFloatingButton view in Compose, tinted with the theme's secondary colour and kept
 * showing the current status.
 */
package app.category.list

import android.content.res.ColorStateList
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import app.geo2.StatusItem

@Composable
fun StatusIndicator(
    modifier: Modifier,
    status: StatusItem
) {
    // The colour is read here because the factory lambda is not composable and cannot read
    // MaterialTheme. The tint is set only at creation, so later theme changes do not re-tint the
    // view.
    val color = MaterialTheme.colorScheme.secondary.toArgb()
    AndroidView(
        factory = { context ->
            HotSpotFloatingButton(context).apply {
                backgroundTintList = ColorStateList.valueOf(color)
                updateStatus(status)
            }
        },
        update = { button ->
            button.updateStatus(status)
        },
        modifier = modifier
    )
}
