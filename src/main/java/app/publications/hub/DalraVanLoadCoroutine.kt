/*
 * Collects fetched configuration results and posts each successful one to live data as a
 * configuration model. Failed results are skipped, and null colors become an empty list.
 */
package app.publications.hub

import app.config4.DalraVanConfiguration as DalraVanModel

suspend fun loadDalraVan(viewModel: PublicationsHubViewModel) {
    viewModel.dalraVanUseCases.fetchDalraVanConfig().collect { config ->
        config.getOrNull()?.let {
            viewModel.dalraVanLiveData.postValue(DalraVanModel(
                it.colors ?: emptyList(),
                it.colorAngle,
                it.textColor,
                logoSvg = it.logoSvg,
                bannerText = it.bannerText
            ))
        }
    }
}
