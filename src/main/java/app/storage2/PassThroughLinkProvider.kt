package app.storage2

import java.util.Date

/**
 * Link extender that returns the URL unchanged, ignoring cid and issue date.
 */
class PassThroughLinkProvider : RichMediaLinkExtender {
    override fun extendRichMediaLink(url: String, cid: String, issueDate: Date): String {
        return url
    }
}
