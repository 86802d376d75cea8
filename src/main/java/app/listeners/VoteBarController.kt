/*
 * The constructor hands the vote buttons to IncrementClickListener and DecrementClickListener,
 * together with this controller, the article and the shared disposables. updateVoteViews reads the
 * article's offsetY and offsetZ as the up and down counts and bar weights, and the sign of offsetX
 * as the highlighted direction. vote picks one of three Completables (network submission, the
 * local ArticleVoteRunnable, or a no-op) and puts its observer in the same disposables.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.article2.Article
import app.cache4.ServiceLocator
import app.catalog2.ResultConsumer
import app.catalog2.VoteRequests
import app.di5.AppRoot
import app.downloads.NetworkUtils
import app.db2.NoOpRunnable
import app.calrilor.handlers.ErrorLogger
import app.calrilor.handlers.NewspaperUtils
import app.reading2.VoteChangedEvent
import app.social.ArticleVoteRunnable
import com.evsanor.theborneopost.android.R

/**
 * Wires the vote buttons, draws the bar once and redraws on each
 * VoteChangedEvent until disposables is cleared.
 */
class VoteBarController(val article: Article, val view: View, val disposables: io.reactivex.disposables.CompositeDisposable) {

    init {
        AppRoot.getInstance()

        view.findViewById<View>(R.id.vote_up).setOnClickListener(IncrementClickListener(this, article, disposables))
        view.findViewById<View>(R.id.vote_down).setOnClickListener(DecrementClickListener(this, article, disposables))

        // Draws the current counts once, before any VoteChangedEvent arrives.
        updateVoteViews()

        // Events are observed on the main-thread scheduler before PageRangeConsumer redraws the
        // views.
        disposables.add(ServiceLocator.toObservable(VoteChangedEvent::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(PageRangeConsumer(this, article)))
    }

    fun updateVoteViews() {
        val context = view.context

        val voteUpImageView = view.findViewById<View>(R.id.vote_up_image) as ImageView
        val voteDownImageView = view.findViewById<View>(R.id.vote_down_image) as ImageView
        val voteUpCount = view.findViewById<View>(R.id.vote_up_count) as TextView
        val voteDownCount = view.findViewById<View>(R.id.vote_down_count) as TextView
        val voteBarUp = view.findViewById<View>(R.id.vote_bar_up)
        val voteBarDown = view.findViewById<View>(R.id.vote_bar_down)

        val positiveVotes = article.offsetY
        // A count of 0 or less shows the plain label and hides the bar with INVISIBLE, which keeps
        // its layout space.
        if (positiveVotes > 0) {
            voteUpCount.text = context.getString(R.string.bump_it_counter, positiveVotes)
            voteBarUp.visibility = View.VISIBLE
        } else {
            voteUpCount.text = view.context.getString(R.string.bump_it)
            voteBarUp.visibility = View.INVISIBLE
        }

        val negativeVotes = article.offsetZ
        if (negativeVotes > 0) {
            voteDownCount.text = context.getString(R.string.dump_it_counter, negativeVotes)
            voteBarDown.visibility = View.VISIBLE
        } else {
            voteDownCount.text = view.context.getString(R.string.dump_it)
            voteBarDown.visibility = View.INVISIBLE
        }

        val resources = context.resources
        val defaultColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorOnSecondary)

        // A positive offsetX tints the up arrow green and a negative one tints the down arrow red;
        // zero leaves both in the default color.
        voteUpImageView.setColorFilter(if (article.offsetX > 0) resources.getColor(R.color.green) else defaultColor)
        voteDownImageView.setColorFilter(if (article.offsetX < 0) resources.getColor(R.color.red) else defaultColor)

        // If both bars share one parent and no other views there are weighted, offsetY 3 and
        // offsetZ 1 give the up bar three quarters of the space.
        val params = voteBarUp.layoutParams as LinearLayout.LayoutParams
        params.weight = article.offsetY.toFloat()
        // Reassigning layoutParams requests a new layout, so the changed weight takes effect.
        voteBarUp.layoutParams = params

        val paramsDown = voteBarDown.layoutParams as LinearLayout.LayoutParams
        paramsDown.weight = article.offsetZ.toFloat()
        voteBarDown.layoutParams = paramsDown
    }

    fun vote(article: Article, newVote: Int, disposables: io.reactivex.disposables.CompositeDisposable) {
        val service = AppRoot.getInstance().serviceManager.currentService
        val isOnline = NetworkUtils.isOnline()
        val observable: io.reactivex.Completable
        // The vote goes over the network only when the device is online and sharing reports no
        // reachable service; a successful result goes to ResultConsumer kind 0 for the article.
        if (isOnline && !AppRoot.getInstance().sharing.hasReachableService()) {
            // perform network access only if user is online
            val voteRequest = VoteRequests.submitVote(NewspaperUtils.getService(), article.displayTitle, newVote)
            observable = io.reactivex.Completable.fromSingle(voteRequest.doOnSuccess(ResultConsumer(0, article)))
        } else if (!isOnline && article.offsetX != newVote) {
            observable = io.reactivex.Completable.fromAction(ArticleVoteRunnable(article, newVote, service))
        } else {
            observable = io.reactivex.Completable.fromAction(NoOpRunnable())
        }
        val observer = io.reactivex.internal.observers.CallbackCompletableObserver(ErrorLogger(), NoOpRunnable())
        // onErrorComplete turns any upstream error into completion, so the observer's NoOpRunnable
        // completion runs in both cases.
        observable.onErrorComplete().subscribe(observer)
        // The observer is a Disposable, so clearing disposables cancels a pending request.
        disposables.add(observer)
    }
}
