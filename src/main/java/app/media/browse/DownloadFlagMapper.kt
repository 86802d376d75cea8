/*
 * Keeps only PageState events whose source reports downloaded, through one shared instance.
 */
package app.media.browse

import app.events2.PageState

class DownloadFlagMapper : (PageState) -> Boolean {

    override fun invoke(state: PageState): Boolean {
        return state.source.isDownloaded()
    }

    companion object {
        val instance = DownloadFlagMapper()
    }
}
