/*
 * Builds a preview sized to the attachment, each side clamped to Attachment.maxDimension, with a
 * URL whose size tokens carry that clamped size.
 */
package articles2

import app.article2.Article2
import app.article2.PageRect
import java.util.regex.Pattern

class AttachmentPreview : Article2 {
    var source: Attachment? = null

    constructor()

    constructor(attachment: Attachment) {
        source = attachment
        val w = if (attachment.width > Attachment.maxDimension) Attachment.maxDimension else attachment.width
        val h = if (attachment.height > Attachment.maxDimension) Attachment.maxDimension else attachment.height
        rect = PageRect(0, 0, w, h)
        val base = attachment.previewImageUrl
        val p = Pattern.compile("w[0-9]+-h[0-9]+")
        val m = p.matcher(base)
        // Every w<digits>-h<digits> match is replaced: at a clamped 640x480, "w1200-h900" becomes
        // "w640-h480", and a URL without such a token stays as it is.
        url = m.replaceAll(String.format("w%s-h%s", rect?.width, rect?.height))
    }
}
