/*
 * Gson data class whose fields are filled by name from the server's JSON; getDocument turns it
 * into the app's DocumentInfo model, passing the thumbnail and each section through toModel.
 */
package featured.dto

import com.google.gson.annotations.SerializedName

/**
 * A featured document as the server sends it and as it is stored with a downloaded document:
 * its sections of pages, and its files.
 */
data class DocumentEnvelope(
    @SerializedName("id")
    private val id: String,
    @SerializedName("title")
    private val title: String,
    @SerializedName("photoUrl")
    private val photoUrl: String?,
    @SerializedName("dataId")
    private val dataId: String?,
    @SerializedName("buyCopies")
    private val buyCopies: Int?,
    @SerializedName("thumbnail")
    private val thumbnail: FeaturedDocumentThumbnailDto?,
    @SerializedName("items")
    private val items: List<FeaturedSectionDto>?,
    @SerializedName("files")
    val files: List<DocumentFile>? = null
) {
    fun getDocument(): DocumentResponse.DocumentInfo {
        // A null thumbnail or items list stays null in the result rather than becoming empty, and
        // files are not passed on.
        return DocumentResponse.DocumentInfo(id, title, photoUrl, dataId, buyCopies, thumbnail?.toModel(), items?.map { it.toModel() })
    }
}
