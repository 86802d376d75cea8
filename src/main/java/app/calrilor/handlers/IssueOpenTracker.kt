/*
 * Runs when an issue is opened. It reports the open with an optional campaign id from the
 * launching intent, subscribes to the issue's profile trackers, and counts opens in shared
 * preferences. When the count first reaches ten, it sends a one-off event and stores a flag so
 * that later opens skip it.
 */
package app.calrilor.handlers

import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerFunctionPredicateAdapter
import com.evsanor.pressreader.android.core.analytics.customprofiles.ErrorReportReference
import com.evsanor.pressreader.android.core.analytics.customprofiles.PublicationDetailsUpdater
import app.prefs.PrefsHelper
import java.util.concurrent.Callable

class IssueOpenTracker(private val calriLor: CalriLor) : Callable<Unit> {
    override fun call() {
        val extras = calriLor.intent.extras
        // With no extras, campaignId is null and is passed on as null.
        val campaignId = extras?.getString("campaign_id", null)
        calriLor.analytics.trackReplica(calriLor, calriLor.libraryItem, campaignId)
        val articleAnalyticsTracker = calriLor.articleAnalyticsTracker
        val issue = calriLor.libraryItem.issueInfo
        val issueProfileTrackers = articleAnalyticsTracker.getIssueProfileTrackers(issue)
        // Each emitted value goes to an updater bound to this issue.
        val onSuccess = ConsumerFunctionPredicateAdapter(0, PublicationDetailsUpdater(0, issue))
        // Errors are forwarded to the logger's e(Throwable)
        val onError = ConsumerFunctionPredicateAdapter(
            0,
            ErrorReportReference(1, timber.log.Timber.Forest, timber.log.Timber.Forest::class.java, "e", "e(Ljava/lang/Throwable;)V", 0) as (Throwable) -> Unit
        )
        // There is no completion action and the subscription callback does nothing; the observer
        // is not kept here.
        issueProfileTrackers.subscribe(io.reactivex.internal.observers.LambdaObserver(onSuccess, onError, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()))
        val preferences = calriLor.preferences.preferences
        // Read, increment, write: the first open reads 0 and stores 1; apply() saves in the
        // background.
        val count = preferences.getInt("issue_opens_count", 0) + 1
        preferences.edit().putInt("issue_opens_count", count).apply()
        // Example: on the tenth open the count is 10 and the flag is false, so the event fires
        // once; later opens see the flag. Because the test is >=, a count already past ten without
        // the flag also fires once.
        if (count >= 10 && !calriLor.preferences.preferences.getBoolean("issue_10_opens", false)) {
            calriLor.analytics.onTenIssuesOpened()
            PrefsHelper.putBoolean(calriLor.preferences.preferences, "issue_10_opens", true)
        }
    }
}
