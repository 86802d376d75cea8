package com.evsanor.pressreader.android.calrilor

import com.evsanor.pressreader.android.core.Service
import app.config.AppConfig
import text.TemplateEngine

/**
 * Fills the `{account_id}` and `{activation_id}` placeholders of the template held by the
 * injected [AppConfig.ReadingSettings] for the given service.
 */
class ReadingUrlBuilder(private val readingSettings: AppConfig.ReadingSettings) {

    fun buildUrl(service: Service): String {
        // A zero numeric id falls back to stringId, so both placeholders then get the same value.
        val accountId = if (service.id != 0L) service.id.toString() else service.stringId

        // Placeholders absent from watermarkFormat are left out of the result.
        return TemplateEngine.fill(
            readingSettings.watermarkFormat,
            mapOf(
                "{account_id}" to accountId,
                "{activation_id}" to service.stringId,
            )
        )
    }
}
