/*
 * One page of categories from Gson, paired with paging metadata from app.meta.MetaDto.
 */
package app.games.dto

import com.google.gson.annotations.SerializedName

import app.meta.MetaDto as PagedMeta

/**
 * Here items is nullable, unlike the issue and title page types.
 */
data class GameCategoryDtoPagedResult(
        @SerializedName("items") var items: List<GameCategoryDto>?,
        @SerializedName("meta") var meta: PagedMeta
)
