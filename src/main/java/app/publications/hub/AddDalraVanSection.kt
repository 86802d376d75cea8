/*
 * Collects the DalraVan configuration flow, maps a null entity to null and null colors to an empty
 * list, then on the main dispatcher stores each result and rebuilds the hub sections.
 */
package app.publications.hub

import app.config4.DalraVanConfiguration as DalraVanModel
import app.rx.mapResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

class AddDalraVanSection(private val viewModel: HubViewModel) {

    suspend fun addDalraVanSection() {
        viewModel.dalraVanUseCases
            .fetchDalraVanConfig()
            .mapResult { entity -> if (entity == null) null else DalraVanModel(
                entity.colors?: listOf(),
                entity.colorAngle,
                entity.textColor,
                entity.logoSvg,
                entity.bannerText) }
            .collect { result ->
                withContext(Dispatchers.Main) {
                    // Assigned before buildSections so the rebuild reads this result.
                    viewModel.dalraVanState = result
                    viewModel.buildSections()
                }
            }

    }

}
