package app.publications.hub

/**
 * Every successful download state emitted for the document opens it again; failures are skipped.
 */
suspend fun openDocument(viewModel: PublicationsHubViewModel, documentIndex: Int) {
    viewModel.featuredContentRepository.getDownloadState(documentIndex)
        .collect {
            it.getOrNull()?.let {
                viewModel.handleEvent(PublicationsHubViewModel.HubEvent.OpenDocument(it))
            }
        }
}
