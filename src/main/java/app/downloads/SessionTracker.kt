/*
 * Declares what SessionInfoBuilder reads: a source that supplies an image base URL and a
 * SessionInfo describing one page.
 */
package app.downloads

/**
 * A page image of an issue as a preview asks for it: the source gives the image base URL of the
 * current service and which page, of which issue, at what size.
 */
interface SessionTracker {

    /**
     * SessionInfoBuilder calls buildSessionInfo only after getCurrentServiceName has returned a
     * non-empty base.
     */
    interface SessionInfoSource {
        /** The image base URL of the current service, or null without one. */
        fun getCurrentServiceName(): String?

        fun buildSessionInfo(): SessionInfo
    }

    /** The issue (cid), page, date (yyyyMMdd) and version, and the size; null parts are left out. */
    class SessionInfo(
        @JvmField val cid: String?,
        @JvmField val page: Int?,
        @JvmField val section: String?,
        @JvmField val date: String?,
        @JvmField val version: Int?,
        @JvmField val scale: Float?,
        @JvmField val layer: String?,
        @JvmField val width: Int?,
        @JvmField val height: Int,
    )
}
