/*
 * Rx consumer whose action type decides what to do with an emitted value and with the target given
 * at construction. Type 0 treats the value as a string. It closes the gift holder's progress,
 * opens a share intent carrying that string from the holder's activity, and records a campaign
 * share for the gift's campaign id. Any other type ignores the value's content and queues a
 * start-download task for the target service on the common executor.
 */
package app.feed

import app.browse.AnalyticsEvent
import app.router.ContextLookup
import app.di5.AppRoot
import app.downloads.TaskExecutor
import io.reactivex.functions.Consumer
import app.status.StateMonitor
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.core.downloading.StartDownloadTask

class ArticleActionConsumer(
    val actionType: Int,
    val target: Any
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (actionType) {
            0 -> {
                // The casts here and below throw ClassCastException when the value or the target
                // does not match the action type.
                val otp = value as String
                val d1 = target as GiftViewHolder
                d1.dismissProgress()

                val shareHelper = AppRoot.getInstance().shareHelper
                val activity =
                    ContextLookup.findActivity(d1.itemView.context)

                shareHelper.startShareIntent(
                    activity, "",
                    otp
                )

                AppRoot.getInstance().uiTracker.trackShare(
                    AnalyticsEvent.ShareTarget.Campaign,
                    d1.giftModel.campaignId
                )
            }

            else -> {
                val eventStatus = value as StateMonitor.ChangeEvent

                val startParams = DownloadService.DownloadRequest(-2147483648L, true)
                val service = target as DownloadService

                TaskExecutor.commonExecutor
                    .execute(
                        StartDownloadTask(
                            service,
                            startParams,
                            false
                        )
                    )
            }
        }
    }
}
