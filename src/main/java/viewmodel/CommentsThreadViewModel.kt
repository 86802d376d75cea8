package viewmodel

import androidx.lifecycle.ViewModel
import app.article2.Article

/**
 * Holds the article of the comment thread dialog, so the dialog finds it again after it is
 * recreated.
 */
class CommentsThreadViewModel : ViewModel() {
    lateinit var article: Article
}
