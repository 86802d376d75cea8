/*
 * For each configuration response that holds a value, copies the current UI state with a
 * DalraVanConfiguration built from it, turning null colors into an empty list. Responses without a
 * value are skipped, and collectLatest drops an unfinished update once a newer response arrives.
 */
package app.issues

import app.config4.DalraVanConfiguration
import com.evsanor.pressreader.android.ui.NewOrderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.dalraVanBannerCoroutine(viewModel: NewOrderViewModel) {
    viewModel.dalraVanUseCases.fetchDalraVanConfig()
        .collectLatest { response ->
            response.getOrNull()?.run {
                // The state copy and setState run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    viewModel.setState(
                        viewModel.uiState.value.copy(
                            dalraVanConfigurationItem = DalraVanConfiguration(
                                colors = colors ?: emptyList(),
                                colorAngle = colorAngle,
                                textColor = textColor,
                                logoSvg = logoSvg,
                                bannerText = bannerText
                            )
                        )
                    )
                }
            }
        }
}
