/*
 * Collects the download state for a document index and sends an open-document event for each
 * successful result, cast to document info.
 */
package app.publications.hub

suspend fun openDocument(viewModel: HubViewModel, documentIndex: Int) {
    viewModel.featuredContentRepository.getDownloadState(documentIndex)
        .collect {
            it.getOrNull()?.let {
                viewModel.handleEvent(HubViewModel.HubEvent.OpenDocument(it as featured.dto.DocumentResponse.DocumentInfo))
            }
        }
}
