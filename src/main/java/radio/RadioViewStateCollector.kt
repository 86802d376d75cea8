/*
 * Renders each RadioViewState emitted by a flow onto the fragment's views while its owner is
 * resumed. Each state is a separate branch of one when expression. Section shows and fades a
 * section banner and updates the dot pager, and PreviewItem and CoverImage fill the preview.
 * OpenContent installs swipe handling that turns gestures into RadioActions. IssueSelected builds
 * and opens a fresh playback controller. NoRadio shows a toast and closes the fragment.
 */
package radio

import android.graphics.drawable.BitmapDrawable
import android.view.GestureDetector
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di5.AppRoot
import app.model.ContentKind
import app.radio.model.IssueData
import app.text.hasText
import app.utils.hide
import com.evsanor.pressreader.android.radio.v2.ui.fadeOutCoroutine
import com.evsanor.pressreader.android.radio.v2.ui.RadioAction
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewState
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class RadioViewStateCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<RadioViewState>,
    private val fragment: RadioFragment
) {
    suspend fun collect() {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest cancels handling of a previous state if it is still suspended when a
            // newer one arrives.
            flow.collectLatest { state ->
                timber.log.Timber.e("processViewState")
                timber.log.Timber.e(state.javaClass.simpleName)
                when (state) {
                    is RadioViewState.Section -> {
                        val section = state.section
                        // With no view, or no section frame in it, this emission is skipped
                        // entirely, and the dot pager is left unchanged as well.
                        val sectionFrame = fragment.view?.findViewById<View>(R.id.section_frame) ?: return@collectLatest
                        with(sectionFrame) {
                            visibility = View.VISIBLE
                            alpha = 1f
                            findViewById<TextView>(R.id.section_title)?.text = section?.title
                            findViewById<TextView>(R.id.section_subtitle)?.apply {
                                text = fragment.title
                                // The subtitle shows the fragment title and collapses to GONE when
                                // that title has no text.
                                visibility = if (fragment.title.hasText) View.VISIBLE else View.GONE
                            }
                            // The fade runs in the fragment's lifecycleScope rather than the
                            // collector's scope, so it is not cancelled when the owner leaves
                            // RESUMED.
                            fragment.lifecycleScope.launch {
                                fadeOutCoroutine(this@with)
                            }
                        }
                        // A null section or null article list gives 0 dots, and a null playback
                        // queue gives 0 as the current position.
                        fragment.binding.dotPagerNew.updateDotsNumber(
                            section?.articles?.size ?: 0, // dot count
                            fragment.viewModel.playbackQueue?.pageCount ?: 0 // current
                        )
                    }

                    is RadioViewState.PreviewItem -> {
                        fragment.binding.radioToolbarToc.visibility =
                            if (fragment.viewModel.sectionItems == null)
                                View.INVISIBLE else
                                View.VISIBLE

                        // A non-IssueData item is replaced by an empty IssueData, so setItem
                        // always receives an issue.
                        val issue = if (state.item is IssueData) state.item else IssueData()
                        fragment.radioPagePreview?.let {
                            it.pageIndex = state.pageIndex
                            it.pageCount = state.pageCount
                            it.setItem(issue)
                            state.article?.run {
                                // The article index is reset to -1 before the article itself is
                                // shown.
                                it.setArticleIndex(-1)
                                it.showArticle(this)
                            }
                        }
                        fragment.binding.radioLoading.hide()
                    }

                    is RadioViewState.OpenContent -> fragment.run {
                        val ctx = activity
                        val isIssue = state.kind == ContentKind.ISSUE
                        // Each OpenContent builds a new detector, and the swipe callbacks dispatch
                        // the article-level or item-level previous and next actions, with isIssue
                        // passed along for the listener to choose between them.
                        val detector =
                            GestureDetector(
                                ctx,
                                SwipeGestureListener(
                                    isIssue,
                                    { handleAction(RadioAction.PreviousArticle.INSTANCE) },
                                    { handleAction(RadioAction.NextArticle.INSTANCE) },
                                    { handleAction(RadioAction.Previous.INSTANCE) },
                                    { handleAction(RadioAction.Next.INSTANCE) }
                                )
                            )
                        // Setting the touch listener replaces any listener installed by an earlier
                        // OpenContent.
                        binding.gestureArea.setOnTouchListener(GestureForwardingTouchListener(detector))
                    }

                    RadioViewState.SectionsUpdated -> {
                        fragment.binding.radioToolbarToc.visibility =
                            if (fragment.viewModel.sectionItems == null) View.INVISIBLE else View.VISIBLE
                    }

                    RadioViewState.NoRadio -> {
                        fragment.binding.radioToolbarToc.visibility =
                            if (fragment.viewModel.sectionItems == null)
                                View.INVISIBLE else
                                View.VISIBLE
                        // The toast is tied to the activity, so it stays visible after finish
                        // closes the fragment.
                        Toast.makeText(
                            fragment.activity,
                            fragment.getString(R.string.no_radio),
                            Toast.LENGTH_LONG
                        ).show()
                        fragment.finish()
                    }

                    is RadioViewState.CoverImage -> {
                        fragment.articlePreviewImage?.run {
                            // The drawable is set even when the bitmap is null, and the view is
                            // then hidden with GONE.
                            this.setImageDrawable(BitmapDrawable(resources, state.bitmap))
                            this.visibility = if (state.bitmap ==
                                null
                            ) View.GONE else View.VISIBLE
                        }
                    }

                    is RadioViewState.Title -> {
                        fragment.binding.titleText.text = state.title
                    }

                    is RadioViewState.IssueSelected -> {
                        val issue = state.selection
                        val issueId = issue.id
                        val ctx = AppRoot.getInstance()
                        // Every IssueSelected replaces the previous playback controller with a new
                        // one bound to the current activity.
                        fragment.playbackController = ctx.createActivityHelper(fragment.requireActivity())
                        fragment.playbackController?.setIssue(issue.service, issueId)
                        // The callback and response listener are assigned before openIssue, so
                        // both are in place when the issue is opened.
                        fragment.playbackController?.callback = MultiActionCallback(0, fragment)
                        fragment.playbackController?.responseListener =
                            IssuesResponseListener(fragment, ctx)
                        fragment.playbackController?.openIssue()
                    }
                }
            }
        }
    }
}
