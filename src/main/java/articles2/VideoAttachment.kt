package articles2

import com.google.gson.JsonObject
import json.JsonUtils

class VideoAttachment : Attachment() {

    var videoUrl: String? = null

    override fun parse(jsonObject: JsonObject) {
        super.parse(jsonObject)
        // The capitalised keys are used when VideoId is present, else the lowercase ones; of the
        // video's own fields only videoUrl is stored, and it defaults to an empty string.
        if (jsonObject.has("VideoId") || jsonObject.has("videoId")) {
            val prefix = if (jsonObject.has("VideoId")) "V" else "v"
            val videoType = JsonUtils.getInt(jsonObject, "${prefix}ideoMetaType", 0)
            val videoId = JsonUtils.getString(jsonObject, "${prefix}ideoId", "")
            videoUrl = JsonUtils.getString(jsonObject, "${prefix}ideoUrl", "")
        }
    }
}
