/*
 * Drives spoken playback through one newspaper issue by tracking a section index and an article
 * index inside the loaded IssueData. Construction starts an asynchronous load, picks the requested
 * start article, marks the player loaded and publishes the issue through pageSubject, or publishes
 * the error if the load fails. The navigation methods move the two indices forward or back across
 * section borders. They then hand the article found there to load, with an event that names the
 * direction. release stores the reached position and the opened articles in the newspaper_radio
 * table, keyed by service and issue.
 */
package app.article4

import android.content.ContentValues
import android.text.TextUtils
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.Service
import app.di5.AppRoot
import io.reactivex.internal.operators.single.SingleFromCallable
import app.events3.ArticleChangedEvent
import app.events3.EventArticleEnd
import app.events3.EventBackward
import app.events3.EventForward
import app.events3.EventSectionBackward
import app.events3.EventSectionForward
import app.events3.EventShowNext
import app.logging.Logger2
import app.radio.model.ArticleData
import sq.ArticleTarget
import app.radio.model.IssueData
import app.radio.model.SectionData
import app.radio.issues.IssueListLoader
import app.radio.issues.RadioIssueRepository
import xq.RadioIssueTable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class IssuePlayer(

    val newspaper: LibraryItem?,
    val service: Service?,
    repository: RadioIssueRepository,
    private val initialTitle: String?,
    val issueId: String?,
    val date: Date?,
    val target: ArticleTarget?
) : ArticleLoader() {

    /**
     * Set only in the load callbacks; onPause, clearCache and release test isInitialized before
     * touching it.
     */
    lateinit var issue: IssueData
    /**
     * Becomes true only after a successful load has stored issue. It stays false after an error,
     * which keeps getPageList, getTitle, refresh and advance away from issue data.
     */
    private val loaded = AtomicBoolean(false)

    init {
        // When local TTS is enabled and a newspaper is present, IssueListLoader builds the issue
        // list on an io thread and delivers it on the main thread; otherwise the repository loads
        // the issue by id and date.
        val single = if (hasNext()) SingleFromCallable(IssueListLoader(newspaper, service))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        else repository.loadIssue(issueId, date, service)
        val d = single.subscribe({ issue: IssueData ->
            issue.service = service
            newspaper?.fallbackName
            // The title prefers the alias of the issue that the books provider returns for the
            // newspaper cid. It falls back to the newspaper's fallbackName when there is no such
            // issue or alias.
            issue.title = AppRoot.getInstance().booksProvider.getIssue(null, newspaper?.cid ?: "")
                ?.alias ?: newspaper?.fallbackName
            // Stored before loaded is set, so any code that sees loaded as true finds issue
            // initialised.
            this@IssuePlayer.issue = issue
            loaded.set(true)
            // Move to the article matching the requested target, by id first, else by number
            if (target != null) {
                // A non-empty target id takes priority; target.number is consulted only when the
                // id is empty or null.
                val slug = target.id
                if (!TextUtils.isEmpty(slug)) {
                    if (slug != null) {
                        // Both loops run one past the reported counts, so with two sections i
                        // takes 0, 1 and 2. getArticle may return null there, and the safe calls
                        // then make every comparison false.
                        loop@ for (i in 0 until issue.getSectionCount() + 1)
                            for (j in 0 until issue.getArticleCount(i) + 1) {
                                val article = issue.getArticle(i, j)
                                // Matches case-insensitively against slug, url, name or id. The
                                // first hit in section-then-article order wins, and break@loop
                                // leaves both loops.
                                if (slug.equals(article?.slug, true) || slug.equals(
                                        article?.url,
                                        true
                                    ) || slug.equals(article?.name, true) || slug.equals(
                                        article?.id,
                                        true
                                    )
                                ) {
                                    issue.currentSection = i
                                    issue.currentArticle = j
                                    break@loop
                                }
                            }
                    }
                } else {
                    val number = target.number
                    // A zero or negative number means there is no number target, so the indices
                    // stay as the loaded issue set them.
                    if (number > 0) {
                        loop@ for (i in 0 until issue.getSectionCount() + 1)
                            for (j in 0 until issue.getArticleCount(i) + 1) {
                                val article = issue.getArticle(i, j)
                                if (article?.number == number) {
                                    issue.currentSection = i
                                    issue.currentArticle = j
                                    break@loop
                                }
                            }
                    }
                }
            }
            val title = if (newspaper == null)
                AppRoot.getInstance().booksProvider.getIssue(null, issueId)?.title
            else newspaper.title
            String.format(
                "%1\$s (%2\$s)",
                title,
                date?.let { SimpleDateFormat("dd MMM yyyy", Locale.US).format(it) }
            )
            // Subscribers receive the issue only after the start position has been chosen.
            pageSubject.onNext(issue)
        }, { throwable: Throwable ->
            issue = IssueData()
            pageSubject.onError(throwable)
        })
        disposables.add(d)
    }

    override fun getPageCount(): Int {
        // Reports the current article index as the page count; getCurrentPage likewise reports the
        // current section index.
        return issue.currentArticle
    }

    override fun getCurrentPage(): Int {
        return issue.currentSection
    }

    override fun getPageItems(position: Int): List<ArticleData?>? {
        // Indexes the sections list directly, so position must be a valid section index of the
        // loaded issue.
        return issue.sections[position]?.articles
    }

    override fun getPageList(): List<SectionData?>? {
        // Stays null until a load succeeds, so callers can tell an unloaded issue from one without
        // sections.
        return if (loaded.get()) issue.sections else null
    }

    /**
     * This also chooses the load path in init. It is safe there because it reads only constructor
     * properties, which are assigned before the init block runs.
     */
    override fun hasNext(): Boolean =
        AppRoot.getInstance().userSettings.isUseLocalTts && newspaper != null

    override fun onPause() {
        if (!::issue.isInitialized) return
        // Unless the section index already equals the section count, this jumps to article 0 of
        // the next section and announces EventSectionForward. If no article exists there, the
        // indices stay moved but load is skipped.
        if (issue.currentSection != issue.getSectionCount()) {
            issue.currentArticle = 0
            issue.currentSection++
            load(
                ArticleChangedEvent(
                    issue.getCurrentArticle() ?: return,
                    EventSectionForward
                )
            )
        }
    }

    override fun onResume() {
        // The end of the issue is a section index equal to the section count together with an
        // article index equal to that section's article count. At that point this reports
        // EventArticleEnd instead of advancing.
        if (issue.currentSection == issue.getSectionCount() && issue.currentArticle == issue.getArticleCount(
                issue.currentSection
            )
        ) {
            load(
                ArticleChangedEvent(
                    issue.getCurrentArticle() ?: return,
                    EventArticleEnd
                )
            )
        } else advance(false)
    }

    override fun showNext() {
        // Emits EventShowNext for the current article without moving either index; a null current
        // article skips the call.
        load(ArticleChangedEvent(issue.getCurrentArticle() ?: return, EventShowNext))
    }

    override fun showPrevious() {
        // Delegates to advance, which steps one article forward.
        advance(true)
    }

    override fun getTitle(): String =
        initialTitle ?: (if (loaded.get()) issue.title else "") ?: ""

    override fun refresh() {
        if (!loaded.get()) return
        when {
            // Section 0 has no earlier section, so nothing changes; otherwise playback restarts at
            // article 0 of the previous section.
            issue.currentSection == 0 -> return
            else -> {
                issue.currentArticle = 0
                issue.currentSection--
                load(
                    ArticleChangedEvent(
                        issue.getCurrentArticle() ?: return,
                        EventSectionBackward
                    )
                )
            }
        }
    }

    override fun setCurrentPage(position: Int) {
        when {
            // Re-selecting the current section still restarts it when playback is past article 0.
            // For example, at section 2 article 3, position 2 resets to article 0 and sends
            // EventSectionBackward, because only a larger position counts as forward.
            position != issue.currentSection || issue.currentArticle != 0 -> {
                val direction =
                    if (position > issue.currentSection) EventSectionForward else EventSectionBackward
                issue.currentArticle = 0
                issue.currentSection = position
                load(ArticleChangedEvent(issue.getCurrentArticle() ?: return, direction))
            }
        }

    }

    override fun clearCache() {
        if (!::issue.isInitialized) return
        when {
            // Steps back one article. For example, at section 2 article 0 it moves to section 1 at
            // index getArticleCount(1), the last index the navigation uses; at section 0 article 0
            // it does nothing.
            issue.currentSection == 0 && issue.currentArticle == 0 -> return
            else -> {
                when {
                    issue.currentArticle == 0 -> {
                        issue.currentSection--
                        issue.currentArticle = issue.getArticleCount(issue.currentSection)
                    }
                    else -> issue.currentArticle--
                }

                load(
                    ArticleChangedEvent(
                        issue.getCurrentArticle() ?: return,
                        EventBackward
                    )
                )
            }
        }
    }

    override fun release() {
        if (!::issue.isInitialized) return
        val service = issue.service ?: return
        val id = service.id
        // The row count decides between insert and update: no row for this service and issue means
        // this is the first save.
        val cursor = RadioIssueTable.query(id, issue) ?: return
        val count = cursor.count
        val article = issue.currentArticle
        val section = issue.currentSection
        val openedAtricleIds = issue.openedArticles
        when (count) {
            0 -> {
                val values = ContentValues()
                // A first save writes both keys plus the position and the opened article ids, the
                // ids as the collection's toString text.
                values.put("service_id", id)
                values.put("issue_id", issue.issueId)
                values.put("current_article", article)
                values.put("current_section", section)
                values.put("opened_articles", openedAtricleIds.toString())
                val database = AppRoot.getInstance().dataStorage.getDatabase()
                // Failures are logged rather than thrown, so the cursor is still closed at the
                // end.
                try {
                    database?.insert("newspaper_radio", null, values)
                } catch (e: Exception) {
                    Logger2.instance.error(e)
                }
            }
            else -> {
                // Later saves rewrite only the position and the opened articles on the row matched
                // by service id and issue id.
                val values = ContentValues()
                values.put("current_article", article)
                values.put("current_section", section)
                values.put("opened_articles", openedAtricleIds.toString())
                val database = AppRoot.getInstance().dataStorage.getDatabase()
                try {
                    database?.update(
                        "newspaper_radio",
                        values,
                        "SERVICE_ID=? AND ISSUE_ID=?",
                        arrayOf(id.toString(), issue.issueId)
                    )
                } catch (e: Exception) {
                    Logger2.instance.error(e)
                }
            }
        }

        cursor.close()
    }

    fun advance(next: Boolean) {
        // Before a successful load there are no indices to move.
        if (!loaded.get()) return
        when {
            // At the end position nothing happens. Otherwise the article index grows until it
            // equals the section's article count, then wraps. For example, with 3 articles in
            // section 1, index 3 becomes section 2, article 0.
            issue.currentSection == issue.getSectionCount() && issue.currentArticle == issue.getArticleCount(
                issue.currentSection
            ) -> return
            else -> {
                when {
                    issue.currentArticle == issue.getArticleCount(issue.currentSection) -> {
                        issue.currentArticle = 0
                        issue.currentSection++
                    }
                    else -> issue.currentArticle++
                }
                load(
                    ArticleChangedEvent(
                        issue.getCurrentArticle() ?: return,
                        EventForward
                    )
                )
            }
        }
    }
}
