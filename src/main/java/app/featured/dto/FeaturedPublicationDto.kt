/*
 * Holds one publication as Gson reads it from JSON, with every field nullable, and turns it into
 * DocumentResponse.Publication through toModel. Only id and cid are public, so other code reaches
 * the remaining values through the model. The nested latest issue is converted through
 * LatestIssueDto.toModel along the way.
 */
package app.featured.dto

import com.google.gson.annotations.SerializedName
import featured.dto.DocumentResponse

data class FeaturedPublicationDto(
    @SerializedName(value = "id")
    val id: Int?,
    @SerializedName(value = "cid")
    val cid: String?,
    @SerializedName(value = "type")
    private val type: String?,
    @SerializedName(value = "displayName")
    private val displayName: String?,
    @SerializedName(value = "displayNameLang")
    private val displayNameLang: String?,
    @SerializedName(value = "slug")
    private val slug: String?,
    @SerializedName(value = "language")
    private val language: String?,
    @SerializedName(value = "isSupplement")
    private val isSupplement: Boolean?,
    @SerializedName(value = "isFree")
    private val isFree: Boolean?,
    @SerializedName(value = "isSmart")
    private val isSmart: Boolean?,
    @SerializedName(value = "mastheads")
    private val mastheads: FeaturedPublicationMastheadsDto?,
    @SerializedName(value = "rank")
    private val rank: Int?,
    @SerializedName(value = "latestIssue")
    private val latestIssue: LatestIssueDto?,
    @SerializedName(value = "categories")
    private val categories: List<Int>?,
    @SerializedName(value = "countries")
    private val countries: List<String>?
) {
    /**
     * Arguments are passed by position, so their order must match the Publication constructor; a
     * null latestIssue stays null instead of being converted.
     */
    fun toModel(): DocumentResponse.Publication {
        // Several neighbouring arguments share the types String? or Boolean?, so swapping two of
        // them would still compile but fill the wrong fields.
        return DocumentResponse.Publication(
            id,
            cid,
            type,
            displayName,
            displayNameLang,
            slug,
            language,
            isSupplement,
            isFree,
            isSmart,
            rank,
            latestIssue?.toModel(),
            categories,
            countries
        )

    }
}
