/*
 * Renders each RadioUiState onto the RadioFragment's view binding. It covers the play or pause
 * icon, the buffering spinner swapped with the play button, the progress maximum, timeline
 * visibility and the speed icon. For an article change it also sets the toolbar title or masthead,
 * the preview switcher and the pager. ResumedStateCollector hands it to collectLatest, so each
 * emit runs on the collecting coroutine and reads the binding afresh.
 */
package radio

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import com.evsanor.theborneopost.android.R
import app.events3.EventBackward
import app.events3.EventSectionBackward
import app.events3.EventForward
import events.ArticleChangeReason
import app.events3.EventSectionForward
import kotlinx.coroutines.flow.FlowCollector
import media.ImageLoadListener
import app.theme.ThemeUtils
import app.utils.hide
import app.utils.show

class ViewStateProcessor(val fragment: RadioFragment) : FlowCollector<RadioUiState> {
    override suspend fun emit(value: RadioUiState) {
        timber.log.Timber.e("processViewState")
        timber.log.Timber.e(value::class.java.simpleName)
        val binding = fragment.binding
        when (value) {
            is RadioUiState.PlaybackState -> {
                val isPlaying = value.isPlaying
                // The icon shows the action on offer: pause while playing, play while stopped.
                val icon = if (isPlaying) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp
                binding.playbackControlPlay.setImageResource(icon)
            }
            is RadioUiState.BufferingState -> {
                val isBuffering = value.isBuffering
                // INVISIBLE keeps both views' layout space, so the spinner and the play button
                // swap places without shifting the controls.
                binding.progressBar.visibility = if (isBuffering) View.VISIBLE else View.INVISIBLE
                binding.playbackControlPlay.visibility = if (isBuffering) View.INVISIBLE else View.VISIBLE
            }
            is RadioUiState.DurationState -> {
                val duration = value.value
                // The duration becomes the progress bar's maximum, so progress values must use the
                // same unit.
                binding.radioPlaybackProgress.max = duration
            }
            is RadioUiState.TimelineState -> {
                // GONE removes the timeline from layout, unlike the INVISIBLE used for buffering.
                val visibility = if (value.isEnabled) View.VISIBLE else View.GONE
                binding.timeline.visibility = visibility
            }
            is RadioUiState.PlaybackRateState -> {
                val value1 = value.value
                // The rate is a percentage: 50, 100 and 150 get their own icons, and any other
                // value, such as 75 or 200, gets ic_20x.
                val icon = when (value1) {
                    50 -> R.drawable.ic_05x
                    100 -> R.drawable.ic_10x
                    150 -> R.drawable.ic_15x
                    else -> R.drawable.ic_20x
                }
                binding.playbackControlSpeed.setImageResource(icon)
            }
            is RadioUiState.ArticleChangedState -> {
                val event = value.event
                // On a swipe the switcher already shows the new view, so the current view is
                // filled and showNext is skipped. Any other reason fills the next view, which
                // showNext brings in below.
                val view = if (event.reason == ArticleChangeReason.SWIPE) binding.articlePreviewSwitcher.currentView else binding.articlePreviewSwitcher.nextView
                val article = event.article
                // Title order: non-empty headline, then the non-empty byline, then
                // the article title.
                val previewTitle = article.headlineText.takeIf { headline -> headline.isNotEmpty() }
                                               ?: article.article?.byline
                                                   ?.takeIf(String::isNotEmpty)
                                                   ?.run {
                                                       article.article?.byline
                                                   }
                                               ?: article.title
                binding.radioToolbarTitle.text = previewTitle
                // Night mode takes imageUrl; day mode takes fallbackImageUrl.
                val uri = fragment.requireContext().run {
                    val useNightModeResources = ThemeUtils.isNightMode(this)
                    val hasLocalUri = article.imageUrl
                    val hasLandscapeUri = article.fallbackImageUrl
                    if (useNightModeResources) hasLocalUri else hasLandscapeUri
                }
                // A null or empty URI shows the text title. Otherwise the masthead is shown and
                // Glide loads into it, with a listener holding ToolbarResetLambda to switch back
                // to the text.
                if (!uri.isNullOrEmpty()) {
                    binding.radioToolbarMasthead.show()
                    binding.radioToolbarTitle.hide()
                    binding.radioToolbarMasthead.let { imageView ->
                        Glide.with(imageView)
                            .load(uri)
                            .listener(ImageLoadListener<Drawable>().apply { actionBlock = ToolbarResetLambda(fragment) })
                            .into(imageView)
                    }
                } else {
                    binding.radioToolbarTitle.show()
                    binding.radioToolbarMasthead.hide()
                }
                // The preview card always shows article.title, whichever title the toolbar chose.
                view?.findViewById<TextView>(R.id.article_preview_title)?.apply {
                    text = article.title
                }
                // The preview image is cleared and hidden, and the fragment keeps the reference;
                // it is null when the view or the image is missing.
                fragment.articlePreviewImage = view?.findViewById<ImageView>(R.id.article_preview_image)?.apply {
                    setImageBitmap(null)
                    visibility = View.GONE
                }
                fragment.radioPagePreview?.run {
                    showArticle(article)
                    // The page preview is shown only if its drawable has a positive intrinsic
                    // height. A null drawable or a zero height leaves it as it was.
                    if (pagePreview.drawable?.intrinsicHeight?.let { it > 0 } == true) {
                        show()
                    }
                }
                // Forward slides left, backward slides right, and section forward or backward
                // slides up or down. Other reasons keep the switcher's previous animations.
                if (event.reason != ArticleChangeReason.SWIPE) {
                    when (event.reason) {
                        EventForward -> {
                            binding.articlePreviewSwitcher.setInAnimation(fragment.activity, R.anim.slide_left_in_750ms)
                            binding.articlePreviewSwitcher.setOutAnimation(fragment.activity, R.anim.slide_left_out_750ms)
                        }
                        EventBackward -> {
                            binding.articlePreviewSwitcher.setInAnimation(fragment.activity, R.anim.slide_right_in_750ms)
                            binding.articlePreviewSwitcher.setOutAnimation(fragment.activity, R.anim.slide_right_out_750ms)
                        }
                        EventSectionForward -> {
                            binding.articlePreviewSwitcher.apply {
                                setInAnimation(context, R.anim.slide_up_in)
                                setOutAnimation(context, R.anim.slide_up_out)
                            }
                        }
                        EventSectionBackward -> {
                            binding.articlePreviewSwitcher.apply {
                                setInAnimation(context, R.anim.slide_down_in)
                                setOutAnimation(context, R.anim.slide_down_out)
                            }
                        }
                        else -> {}
                    }
                    binding.articlePreviewSwitcher.showNext()
                }
                // With no playback queue the pager goes to item 0; with 12 pages it goes to item
                // 12.
                val pageCount = fragment.viewModel.playbackQueue?.pageCount ?: 0
                val lastPageIndex = pageCount
                binding.pager.currentItem = lastPageIndex
            }
        }
    }
}
