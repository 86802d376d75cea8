/*
 * Turns a link-social JSON response into a pop-up effect, taking the URL from params.url and
 * adding the provider and the library profile current in the view model's UI state.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.auth2.AuthDialogContract
import com.google.gson.JsonObject

internal class LinkSocialResponse(
    private val viewModel: AccountDetailsViewModel,
    private val provider: AuthDialogContract
) : Function1<JsonObject, Unit> {
    override fun invoke(json: JsonObject) {
        val url = json.getAsJsonObject("params")["url"].asString
        var title: String? = null
        // A title is used only when it is a JSON primitive: "title": "Link" yields Link, while
        // "title": null or an object leaves it null.
        if (json["title"].isJsonPrimitive) {
            title = json["title"].asString
        }
        viewModel.postEffect(
            AccountDetailsEffect.ShowLinkSocialPopUp(
                provider,
                viewModel.uiState.value.libraryProfile,
                title,
                url
            )
        )
    }
}
