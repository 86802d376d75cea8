package app.widget

import app.downloads.Resource

class StoryRequestHandler(
    private val widget: TopStoriesWidget
) : (cx.b_2) -> Unit {
    override fun invoke(disposable: cx.b_2) {
        widget.articlesState.value = Resource.Loading()
    }
}
