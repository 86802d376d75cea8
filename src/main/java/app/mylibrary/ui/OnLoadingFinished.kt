/*
 * Ignores the loaded list and publishes false on loadingSubject.
 */
package app.mylibrary.ui

internal class OnLoadingFinished(val viewModel: MyLibraryViewModel): (List<Any>) -> Unit {

    override fun invoke(p1 : List<Any>) {
        viewModel.loadingSubject.onNext(false)
    }

}
