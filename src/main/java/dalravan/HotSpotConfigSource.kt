/*
 * Gates two content requests behind the hotspot manager's scanEnabled flag. When scanning is on,
 * each fetch returns the content source's flow unchanged; when it is off, it returns a one-element
 * flow holding a failed Result with HotSpotNotEnabledException. The flag is checked when the
 * method is called, not when the flow is collected.
 */
package dalravan

import app.config4.DalraVanConfiguration
import app.config4.NotificationTitles
import app.content.ContentSource
import app.hotspot.HotspotManager
import com.evsanor.pressreader.android.core.dalravan.domain.exception.HotSpotNotEnabledException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class HotSpotConfigSource(
        private val dalraVanConfigurationRepository: ContentSource,
        private val hotzoneController: HotspotManager
) {

    suspend fun fetchDalraVanConfig(): Flow<Result<DalraVanConfiguration?>> {
        return if (hotzoneController.scanEnabled) {
            dalraVanConfigurationRepository.getDalraVanConfiguration()
        } else {
            // Failing inside the flow, not by throwing, lets collectors handle the disabled case
            // as any other failed Result.
            flowOf(Result.failure<DalraVanConfiguration?>(HotSpotNotEnabledException()))
        }
    }

    suspend fun fetchDalraVanBundle(): Flow<Result<NotificationTitles?>> {
        return if (hotzoneController.scanEnabled) {
            dalraVanConfigurationRepository.getNotificationTitles()
        } else {
            flowOf(Result.failure<NotificationTitles?>(HotSpotNotEnabledException()))
        }
    }
}
