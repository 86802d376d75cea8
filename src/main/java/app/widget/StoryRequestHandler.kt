/*
 * Takes an RxJava Disposable, ignores it, and switches the widget's article state to Loading.
 */
package app.widget

import app.downloads.Resource

class StoryRequestHandler(
    private val widget: TopStoriesWidget
) : (io.reactivex.disposables.Disposable) -> Unit {
    override fun invoke(disposable: io.reactivex.disposables.Disposable) {
        widget.articlesState.value = Resource.Loading()
    }
}
