package featured.dto

import com.google.gson.annotations.SerializedName

/** One file of a featured document; only PDF files make a document worth showing. */
data class DocumentFile(
    @SerializedName("id")
    val id: String?,
    @SerializedName("mimeType")
    val mimeType: String?
)
