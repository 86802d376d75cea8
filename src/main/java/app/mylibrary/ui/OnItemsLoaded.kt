package app.mylibrary.ui

internal class OnItemsLoaded(private val viewModel: MyLibraryViewModel):
        (List<Any>) -> Unit {

    /**
     * Runs after each load and leaves the items unchanged.
     */
    override fun invoke(items: List<Any>) {
        // No further processing of the loaded items.
    }

}
