/*
 * Latest-issue record as Gson reads it, with a nested first-page size; toModel keeps only the
 * issue date and the converted first page.
 */
package app.featured.dto

import com.google.gson.annotations.SerializedName
import featured.dto.DocumentResponse
import java.util.Date

data class LatestIssueDto(
    @SerializedName(value = "id")
    private val id: Int?,
    @SerializedName(value = "key")
    private val key: String?,
    @SerializedName(value = "cid")
    private val cid: String?,
    @SerializedName(value = "issueDate")
    private val issueDate: Date?,
    @SerializedName(value = "version")
    private val version: Int?,
    @SerializedName(value = "expungeVersion")
    private val expungeVersion: Int?,
    @SerializedName(value = "firstPage")
    private val firstPage: LatestIssueFirstPageDto?
) {
    /**
     * issueDate is passed by position and firstPage by name; a missing firstPage yields a null
     * FirstPage, and the remaining fields stay out of the model.
     */
    fun toModel(): DocumentResponse.Publication.LatestIssue {
        return DocumentResponse.Publication.LatestIssue(
            issueDate,
            firstPage = firstPage?.toModel()
        )
    }
}
