/*
 * Shares an article or issue through the Android system share sheet and reports each share to the
 * analytics tracker. shareArticle first asks linkCreator for a direct link, then tracks the share
 * and opens the sheet. The public shareText and trackShare methods forward to private companion
 * versions that take the sharer explicitly. In the companion, shareText builds the subject and
 * body and passes them to startShareIntent, which wraps an ACTION_SEND intent in a chooser. The
 * error callback is empty, so a failed link request shows nothing to the user.
 */
package app.share

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import app.article2.Article
import app.article2.Issue
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.db2.NewspaperProvider
import app.browse.AnalyticsEvent
import app.browse.CompositeAnalyticsTracker
import java.text.SimpleDateFormat
import java.util.Locale

class ArticleSharer(
    val linkCreator: AccountDetailsViewModel,
    private val newspaperProvider: NewspaperProvider,
    val analyticsTracker: CompositeAnalyticsTracker,
) {

    /**
     * Tracking and the share sheet run only after createDirectLink emits a URL, and tracking always
     * runs first.
     */
    fun shareArticle(activity: Activity, service: Service, article: Article) {
        linkCreator.createDirectLink(activity, service, article, article.section, null, null)
            .subscribe({ url ->
                trackShare(this, article, article.section)
                shareText(this, activity, article, article.section, url)
            }, { })
    }

    /**
     * Forwards to the companion implementation, passing this sharer.
     */
    fun shareText(activity: Activity, article: Article?, issue: Issue?, url: String) =
        shareText(this, activity, article, issue, url)

    fun trackShare(article: Article?, issue: Issue?) = trackShare(this, article, issue)

    /** Offers the text to the system share sheet, with the subject for apps that take one. */
    fun share(activity: Activity, subject: String?, text: String) = startShareIntent(activity, subject, text)

    companion object {

        private fun shareText(
            sharer: ArticleSharer,
            activity: Activity,
            article: Article?,
            issue: Issue?,
            url: String,
        ) {
            // An explicit issue takes precedence over the article's own section.
            val shareIssue = issue ?: article?.section
            val subject = when {
                // The subject comes from the article's headline text, or is empty if the headline
                // is null. Only without an article does it become the issue title plus a date in
                // "MMM d yyyy" form, with an abbreviated month, an unpadded day and a four-digit
                // year.
                article != null -> if(article.getHeadline(true) != null) article.getHeadline(true)?.text else ""
                shareIssue != null -> "${shareIssue.title} ${SimpleDateFormat("MMM d yyyy", Locale.getDefault()).format(shareIssue.date)}"
                else -> ""
            }
            // The body prefix is the issue title and its date, formatted with the date_format_1
            // string resource, then a blank line. It is empty when there is neither an issue nor a
            // section, so the body is then just the URL.
            val text = shareIssue?.let {
                val dateFormat = it.formatDate(activity.getString(R.string.date_format_1), Locale.getDefault())
                "${it.title} $dateFormat\n\n"
            }.orEmpty()

            startShareIntent(activity, subject, text + url)
        }

        private fun startShareIntent(activity: Activity, subject: String?, text: String) {

            val `package` = Intent(Intent.ACTION_SEND).apply {
                // The calling package is written under both the androidx and the legacy support
                // keys, so receivers that read either key find it.
                putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.packageName)
                putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.packageName)

                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

                // Walk the ContextWrapper chain to find the hosting activity
                val currentActivity: Activity? = generateSequence<Context>(activity) {
                    // An Activity is itself a ContextWrapper, so the activity passed in is the
                    // first element of the sequence. The first match is therefore that activity.
                    if (it is ContextWrapper) {
                        it.baseContext
                    } else {
                        null
                    }
                }
                    .mapNotNull { it as? Activity }
                    .firstOrNull()

                // The calling activity's component is written under both keys, like the package
                // above.
                currentActivity?.also { activity ->
                    val componentName = activity.componentName
                    putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
                    putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
                }

                // The cast selects the CharSequence overload of putExtra.
                putExtra(Intent.EXTRA_TEXT, text as CharSequence)
                putExtra(Intent.EXTRA_SUBJECT, subject)

                type = "text/plain"
            }


            val chooserTitle = activity.getString(R.string.system_sharing)
            val intent = Intent.createChooser(
                `package`.apply {
                    // Resetting the action and clearing the stream extra and clip data leaves only
                    // the text payload for the chooser.
                    action = Intent.ACTION_SEND
                    removeExtra(Intent.EXTRA_STREAM)
                    setClipData(null)
                    // Drop any URI read grant before handing the intent to the chooser
                    flags = flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
                }, chooserTitle
            )
            activity.startActivity(intent)
        }

        // An article wins over an issue and is reported by its slug. An issue is reported by the
        // alias that newspaperProvider finds for its cid, or by the cid itself if no issue is
        // found. Nothing is reported when both are null.
        private fun trackShare(sharer: ArticleSharer, article: Article?, issue: Issue?) {
            with(sharer.analyticsTracker) {
                when {
                    article != null -> trackShared(AnalyticsEvent.ShareTarget.Article, article.slug)
                    issue != null -> {
                        sharer.newspaperProvider.getIssue(null, issue.cid)?.let {
                            trackShared(AnalyticsEvent.ShareTarget.Issue, it.alias)
                        } ?: trackShared(AnalyticsEvent.ShareTarget.Issue, issue.cid)
                    }
                }
            }
        }
    }
}
