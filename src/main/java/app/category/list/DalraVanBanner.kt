/*
 * Embeds the View built by DalraVanBannerFactory for the given configuration; without an update
 * block, it is applied only when the view is created.
 */
package app.category.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.config4.DalraVanConfiguration

@Composable
fun DalraVanBanner(
    modifier: Modifier,
    dalraVanBanner: DalraVanConfiguration
) {
    AndroidView(
        modifier = modifier,
        factory = DalraVanBannerFactory(dalraVanBanner),
    )
}
