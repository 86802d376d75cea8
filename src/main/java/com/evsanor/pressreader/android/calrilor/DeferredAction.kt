/*
 * Runs one of two deferred jobs chosen by kind. Kind 0 asks a BaseRenderView to redraw through
 * postInvalidate. Any other kind treats target as a SearchViewModel and searches its current
 * filter query, but only when that query is not null or empty.
 */
package com.evsanor.pressreader.android.calrilor

import com.evsanor.pressreader.android.publications.ui.search.SearchViewModel

class DeferredAction(
    val kind: Int,
    val target: Any
) : io.reactivex.functions.Action {
    override fun run() {
        when (kind) {
            0 -> (target as BaseRenderView).postInvalidate()
            else ->
                with(target as SearchViewModel) {
                    val content = resolveFilter().query
                    if (!content.isNullOrEmpty()) {
                        searchRepository.search(content)
                    }
                }
        }
    }
}
