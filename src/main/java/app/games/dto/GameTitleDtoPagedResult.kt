/*
 * One page of game titles, paired with paging metadata from app.meta.MetaDto.
 */
package app.games.dto

import com.google.gson.annotations.SerializedName

import app.meta.MetaDto as PagedMeta

data class GameTitleDtoPagedResult(
        @SerializedName("items") var items: List<GameTitleDto>,
        @SerializedName("meta") var meta: PagedMeta
)
