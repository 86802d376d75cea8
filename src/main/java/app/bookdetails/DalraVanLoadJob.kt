/*
 * Collects the DalraVan configuration flow and, for each result, rebuilds the current book details
 * with the new banner configuration. The book, library item, download progress and availability
 * are kept as they are, and the result is published as a fresh Success. Emissions that arrive
 * while the details state has no data are dropped, not replayed later. Any state holding data, not
 * only Success, is turned into Success by this job.
 */
package app.bookdetails

import app.downloads.Resource
import app.config4.DalraVanConfiguration as DalraVanModel
import kotlinx.coroutines.flow.collectLatest

class DalraVanLoadJob (
    private val viewModel: BookDetailsViewModel,
) {
    suspend operator fun invoke() {
        viewModel.getDalraVanUseCases.fetchDalraVanConfig().collectLatest { r ->
            val currentState = viewModel.bookDetailsState.value
            val content = currentState?.data
            if (content != null) {
                // A failed fetch leaves the details without a co-branding banner
                val dalraVanModel = r.getOrNull()?.let {
                    DalraVanModel(
                        colors = it.colors.orEmpty(),
                        colorAngle = it.colorAngle,
                        textColor = it.textColor,
                        logoSvg = it.logoSvg,
                        bannerText = it.bannerText,
                    )
                }
                // The banner item is the only field replaced, so a failed fetch clears a banner
                // set by an earlier emission.
                val updated = BookDetailsViewModel.BookDetails(
                    book = content.book,
                    myLibraryBookItem = content.myLibraryBookItem,
                    downloadProgressVM = content.downloadProgressVM,
                    contentAvailability = content.contentAvailability,
                    dalraVanConfigurationItem = dalraVanModel
                )
                viewModel.bookDetailsState.value = Resource.Success(updated, false)
            }
        }
    }
}
