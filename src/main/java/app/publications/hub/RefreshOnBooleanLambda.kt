package app.publications.hub

/**
 * Lambda to refresh sections when boolean changes
 */
class RefreshOnBooleanLambda(
    private val viewModel: HubViewModel
) : Function1<Boolean, Unit> {
    override fun invoke(booleanValue: Boolean) {
        // The Boolean value is ignored, so any emission, true or false, rebuilds every section.
        viewModel.buildSections()
    }
}
