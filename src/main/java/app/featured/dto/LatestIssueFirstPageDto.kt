/*
 * Gson-bound first-page width and height, both nullable, which toModel copies unchanged into
 * DocumentResponse's FirstPage.
 */
package app.featured.dto

import com.google.gson.annotations.SerializedName
import featured.dto.DocumentResponse

data class LatestIssueFirstPageDto(
    @SerializedName(value = "width")
    private val width: Int?,
    @SerializedName(value = "height")
    private val height: Int?
) {
    /**
     * Nulls pass straight through and no default size is substituted; width must stay first to
     * match the constructor.
     */
    fun toModel(): DocumentResponse.Publication.LatestIssue.FirstPage {
        return DocumentResponse.Publication.LatestIssue.FirstPage(
            width,
            height
        )
    }

}
