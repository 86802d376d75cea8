/*
 * One page of game issues, paired with paging metadata from app.meta.MetaDto.
 */
package app.games.dto

import com.google.gson.annotations.SerializedName

import app.meta.MetaDto as PagedMeta

data class GameIssueDtoPagedResult(
        @SerializedName("items") var items: List<GameIssueDto>,
        @SerializedName("meta") var meta: PagedMeta
)
