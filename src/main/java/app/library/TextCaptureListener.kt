/*
 * Receives a SAX element's end text. Kind 0 appends it to the downloader's layoutDownload.files
 * list, and any other kind stores it as a BooleanHolder's value.
 */
package app.library

import android.sax.EndTextElementListener
import app.downloads.BooleanHolder

class TextCaptureListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : EndTextElementListener {

    override fun end(body: String?) {
        when (kind) {
            0 -> @Suppress("UNCHECKED_CAST") ((target as MyLibraryItemDownloader).layoutDownload.files as MutableList<String?>).add(body)
            else -> @Suppress("UNCHECKED_CAST") (target as BooleanHolder<Any?>).value = body
        }
    }
}
