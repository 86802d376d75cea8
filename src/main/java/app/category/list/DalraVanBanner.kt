package app.category.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import category.CoBrandingBannerInfo

/**
 * Hosts a classic view built by the banner factory from the given banner info.
 */
@Composable
fun DalraVanBanner(
    modifier: Modifier,
    dalraVanBanner: CoBrandingBannerInfo
) {
    AndroidView(
        modifier = modifier,
        factory = DalraVanBannerFactory(dalraVanBanner),
    )
}
