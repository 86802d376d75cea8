/*
 * Comment attachments read from JSON. fromJson picks the class by whether a video id is present,
 * then calls parse on that instance. parse fills the ids, size and preview URL through a lookup
 * that accepts either key case.
 */
package articles2

import com.google.gson.JsonObject

/**
 * A file (image, or video in [VideoAttachment]) attached to a comment: the server's artifact and
 * file ids, the pixel size and the preview URL.
 */
open class Attachment() {
    /** 0 for an image picked or uploaded in the app. */
    @JvmField var type: Int = 0
    @JvmField var artifactId: Long = 0
    @JvmField var fileId: String? = null
    @JvmField var width: Int = 0
    @JvmField var height: Int = 0
    @JvmField var previewImageUrl: String? = null

    constructor(type: Int) : this() {
        this.type = type
    }

    /** Reads an artifact of a comment (PascalCase keys, camelCase accepted too). */
    open fun parse(jsonObject: JsonObject) {
        // A missing or null key leaves 0 or null. parse never sets type, which keeps its
        // constructor value.
        artifactId = get(jsonObject, "ArtifactId")?.asLong ?: 0
        fileId = get(jsonObject, "FileId")?.asString
        width = get(jsonObject, "Width")?.asInt ?: 0
        height = get(jsonObject, "Height")?.asInt ?: 0
        previewImageUrl = get(jsonObject, "Uri")?.asString
    }

    /**
     * Tries the key as given, then with a lowercase first letter: "ArtifactId", then "artifactId".
     * A JSON null counts as missing.
     */
    private fun get(json: JsonObject, key: String) =
        (json.get(key) ?: json.get(key.replaceFirstChar { it.lowercaseChar() }))?.takeUnless { it.isJsonNull }

    companion object {
        /** The largest side, in pixels, that a preview is requested at. */
        const val maxDimension = 1024

        /** An artifact with a video id is a [VideoAttachment], anything else an image. */
        @JvmStatic
        fun fromJson(json: JsonObject): Attachment {
            // has is true even for a JSON null value, so "VideoId": null still produces a
            // VideoAttachment. parse is then dispatched to the chosen instance, so a subclass
            // override applies.
            val attachment = if (json.has("VideoId") || json.has("videoId")) VideoAttachment() else Attachment()
            attachment.parse(json)
            return attachment
        }
    }
}
