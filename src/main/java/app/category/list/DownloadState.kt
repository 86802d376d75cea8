/*
 * Draws a publication's download control. While the state is Downloading, it stacks a progress
 * ring and a stop button in a Box. Any other state shows a plain download icon button. Both
 * branches call onProgressClick on tap. In the downloading branch, the ring's stroke width and the
 * button's padding scale with the measured indicator size.
 */
package app.category.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evsanor.theborneopost.android.R
import download.DownloadState

@Composable
fun PublicationDownloadButton(
    modifier: Modifier,
    downloadState: DownloadState,
    onProgressClick: () -> Unit
) {
    // Measured size of the indicator; stroke width and button padding are derived from it
    val lpData = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    if (downloadState is DownloadState.Downloading) {
        Box {
            // Keyed on density so the measuring callback is rebuilt only when density changes; the
            // measurement it takes is what lpData holds.
            val progressModifier = modifier.onGloballyPositioned(remember(density) { WidthMeasureLambda(density, lpData) })
            // Example: a 48.dp indicator gives a 4.dp stroke and 8.dp of button padding, while
            // before the first measurement lpData is 0.dp, so both are zero.
            val strokeWidth = lpData.value / 12
            CircularProgressIndicator(
                progress = ProgressFractionLambda(downloadState),
                modifier = progressModifier,
                strokeWidth = strokeWidth
            )
            // The padding shrinks the stop button inward within the Box relative to the ring drawn
            // at the same modifier.
            val buttonModifier = modifier.padding(lpData.value / 6)
            IconButton(
                onClick = ButtonActionLambda(onProgressClick),
                modifier = buttonModifier,
                content = {
                    Icon(
                        painter = painterResource(R.drawable.ic_stop_white_24dp),
                        contentDescription = "Progress",
                        modifier = modifier,
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            )
        }
    } else {
        // Any state other than Downloading shows the download icon and passes onProgressClick
        // straight through.
        IconButton(
            onClick = onProgressClick,
            modifier = modifier,
            content = {
                Icon(
                    painter = painterResource(R.drawable.ic_download),
                    contentDescription = "Progress",
                    modifier = modifier,
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        )
    }
}
