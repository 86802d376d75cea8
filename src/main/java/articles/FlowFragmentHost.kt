/*
 * Lets code ask any flow fragment which article view mode it shows.
 */
package articles

import app.reading.ArticleViewMode

/**
 * A screen of the article flow: each kind of flow fragment tells which flow it shows (null when
 * it belongs to none).
 */
interface FlowFragmentHost {
    val flowType: ArticleViewMode?
}
