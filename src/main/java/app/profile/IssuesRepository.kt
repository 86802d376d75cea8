/*
 * Builds the XML body of a get-issues request from the reader id, the issue date and optional
 * flags. It sends the body through the data source's request helper and maps the reply with
 * GetIssuesResponseMapper. Building the body has a side effect: a pending forced id update flag in
 * shared preferences is sent once and then cleared.
 */
package app.profile

import android.content.Context
import app.calmenia.DqRequest
import app.factories2.IapResultParser
import app.mappers.IssuesXmlMapper
import app.provider.PurchaseContext
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import network.service.sendRequest
import java.util.Date

class IssuesRepository(
    private val dqDataSource: PurchaseContext,
    val xmlToGetIssuesMapper: IssuesXmlMapper,
    val xmlNodeToIssueAccessStatusMapper: IapResultParser
) {

    fun fetchIssues(
        cid: String,
        date: Date,
        includeSupplements: Boolean,
        service: Service
    ): Single<GetIssuesResponse> {

        val requestPayload = StringBuilder().apply {
            append("<CID>${cid}</CID>")
            append("<issueDate>${PurchaseContext.DateFormats.createIsoDateFormat().format(date)}</issueDate>")
            // Exactly one of these two tags is sent: either supplements are requested or the
            // message queue is skipped.
            append(
                if (includeSupplements) {
                    "<include-supplements>1</include-supplements>"
                } else {
                    "<skip-message-queue>1</skip-message-queue>"
                }
            )
            if (dqDataSource.enabled) {
                append("<google-store>1</google-store>")
            }
            // Device ids are added only for services with advertising. The forced update tag can
            // only be sent on this path.
            if (service.hasAdvertising()) {
                val generalInfo = dqDataSource.generalInfo
                append("<advertising-id>").append(generalInfo.advertisingId).append("</advertising-id>")
                append("<vendor-id>").append(generalInfo.androidId).append("</vendor-id>")
                val sharedPreferences = dqDataSource.context.getSharedPreferences(
                    "BranchAnalytics",
                    Context.MODE_PRIVATE
                )
                // The forced id update is requested only once, then the flag is cleared
                if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                    append("<force-update-ids>1</force-update-ids>")
                    // apply() writes to disk asynchronously, but the in-memory value changes at
                    // once, so an immediate second call does not send the tag again.
                    sharedPreferences.edit().putBoolean("ForceUpdatingIds", false).apply()
                }
            }
        }.toString()

        return dqDataSource.requestHelper
            .sendRequest(DqRequest(service.activation, "get-issues", requestPayload))
            .map(GetIssuesResponseMapper(this, date, service, includeSupplements))
            .observeOn(Schedulers.io())
    }
}
