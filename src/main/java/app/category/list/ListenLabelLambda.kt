/*
 * Draws an icon with the content description "Listen", tinted with the theme's onSurface colour
 * and placed by the stored modifier.
 */
package app.category.list

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import download.DownloadState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

private class ListenLabelLambda(
    private val source: DownloadState,
    private val modifier: Modifier
) {
    /**
     * Because invoke is a composable operator, instances can only be called from inside
     * composition.
     */
    @Composable
    operator fun invoke() {
        Icon(
            painterResource(0),
            "Listen",
            modifier,
            MaterialTheme.colorScheme.onSurface
        )
    }
}
