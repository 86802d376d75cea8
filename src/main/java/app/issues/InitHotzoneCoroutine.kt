/*
 * For each bundle response that holds a value, stores its fields as a NotificationTitles on the
 * order data, then asks the view model to show the purchase prompt if needed. Responses without a
 * value are skipped, and collectLatest cancels an unfinished step once a newer response arrives.
 */
package app.issues

import app.config4.NotificationTitles
import com.evsanor.pressreader.android.ui.NewOrderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.initHotzoneCoroutine(viewModel: NewOrderViewModel) {
    viewModel.dalraVanUseCases.fetchDalraVanBundle()
        .collectLatest { response ->
            response.getOrNull()?.run {
                withContext(Dispatchers.Main) {
                    viewModel.orderData.dalraVanModel = NotificationTitles(
                        broughtBy = broughtBy,
                        complimentaryAccess = complimentaryAccess,
                        featuredCarouselTitle = featuredCarouselTitle,
                        sponsorBy = sponsorBy,
                        welcomeMessageTitle = welcomeMessageTitle,
                        welcomeMessageBody = welcomeMessageBody,
                        complimentaryAccessRemainingTime = complimentaryAccessRemainingTime,
                        logo = logo
                    )
                    // Called only after the new model is stored, still on the main dispatcher.
                    viewModel.showPurchasePromptIfNeeded()
                }
            }
        }
}
