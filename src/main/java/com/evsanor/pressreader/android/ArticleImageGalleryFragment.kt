/*
 * Shows an article's images in a ViewPager with a fading playback bar, previous, next and play
 * buttons, and a close control. bindView hands the fragment to listener objects for those
 * controls, while ImagePagerAdapter builds one zoomable page per link, loads its bitmap and logs
 * gallery start and completion. A main-thread handler carries the slideshow's readiness check and
 * auto-advance runnables; a single tap on an image or toggleSlideshow removes both. navigate moves
 * one page by animating a fake drag across the pager width.
 */
package com.evsanor.pressreader.android

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.calrilor.PreviousImageClickListener
import com.evsanor.pressreader.android.calrilor.BackClickListener2
import com.evsanor.pressreader.android.calrilor.ShareClickListener
import com.evsanor.pressreader.android.calrilor.ToolbarClickListener2
import com.evsanor.pressreader.android.view.TouchImageView
import com.evsanor.theborneopost.android.R
import databinding.GalleryBinding
import app.di5.AppRoot
import app.browse.CompositeAnalyticsTracker
import app.calrilor.handlers.ImageReadyChecker as ArticleHandler
import app.calrilor.handlers.GalleryClickListener as EventTracker
import app.calrilor.handlers.GalleryLayoutListener
import app.calrilor.handlers.AutoAdvanceRunnable
import app.imageloader.ImageLoaderManager
import app.imageloader.ResourceBitmapTask
import androidx.viewbinding.ViewBinding
import app.article2.PageElement
import viewutils.ViewUtils

class ArticleImageGalleryFragment : BaseBindingFragment<GalleryBinding>() {

    override val bindingInflater = ArticleImageGalleryBindingInflater

    /**
     * Assigned in bindView; reading it before then, as toggleSlideshow and the tap handler do,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var checkReadyRunnable: ArticleHandler
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread where the views are
     * changed.
     */
    val handler = Handler(Looper.getMainLooper())
    val tracker = AppRoot.getInstance().uiTracker
    /**
     * Each lazy reads the fragment arguments on first use; missing issue values become empty
     * strings, while a missing id list stays null.
     */
    val resourceIds = lazy { arguments?.getStringArrayList("resource_ids") }
    val issueDate = lazy { arguments?.getString("NEWSPAPER_DATE") ?: "" }
    val issueSlug = lazy { arguments?.getString("NEWSPAPER_SLUG") ?: "" }
    val issuePage = lazy { arguments?.getString("NEWSPAPER_PAGE") ?: "" }
    var targetWidth = 0
    /**
     * Upper bound for navigate's forward step, which treats pageCount - 1 as the last page.
     */
    var pageCount = 0
    val autoAdvanceRunnable = AutoAdvanceRunnable(this)

    override fun bindView(viewBinding: GalleryBinding): Unit = with(viewBinding) {
        checkReadyRunnable = ArticleHandler(this@ArticleImageGalleryFragment)

        playbackControlPrev.setOnClickListener(PreviousImageClickListener(1, this@ArticleImageGalleryFragment))
        playbackControlNext.setOnClickListener(ShareClickListener(1, this@ArticleImageGalleryFragment))
        playbackControlPlay.setOnClickListener(EventTracker(this@ArticleImageGalleryFragment,
            playbackControlPlay))

        rootView.viewTreeObserver.addOnGlobalLayoutListener(GalleryLayoutListener(viewBinding,
            this@ArticleImageGalleryFragment))

        // Background and close button are optional in the binding, so their listeners are set only
        // when those views exist.
        dialogBackground?.setOnClickListener(BackClickListener2(1, this@ArticleImageGalleryFragment))
        ivClose?.setOnClickListener(ToolbarClickListener2(1, this@ArticleImageGalleryFragment))

        ViewUtils.applyInsets(rootView, 3, false)
    }

    inner class ImagePagerAdapter(
        val galleryLinks: ArrayList<String>,
    ) : androidx.viewpager.widget.PagerAdapter() {
        var currentView: View? = null

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(collection.context)
            // The page is added to the pager and returned as its own key, which is why
            // isViewFromObject compares by identity and destroyItem removes it directly.
            val layout = inflater.inflate(R.layout.article_image, collection, false)
            collection.addView(layout)
            val image: TouchImageView = layout.findViewById(com.facebook.login.R.id.image)
            image.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {

                    // A confirmed single tap cancels any pending readiness check and auto-advance
                    // before fading the controls; returning false leaves the event unconsumed.
                    handler.apply {
                        removeCallbacks(checkReadyRunnable)
                        removeCallbacks(autoAdvanceRunnable)
                    }

                    toggleBackground()
                    return false
                }

                override fun onDoubleTapEvent(motionEvent: MotionEvent): Boolean {
                    return false
                }

                override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
                    return false
                }

            })

            // Events fire when a page is instantiated, which a ViewPager may do for a neighbour
            // before it is shown. With one link, position 0 matches the first branch, so only
            // firstStart is sent.
            when (position) {
                0 -> {
                    CompositeAnalyticsTracker.validatePageEvent(
                        PageElement.MediaType.imageGallery,
                        "firstStart",
                        issueDate.value,
                        issueSlug.value,
                        issuePage.value
                    )
                }

                galleryLinks.size - 1 -> {
                    CompositeAnalyticsTracker.validatePageEvent(PageElement.MediaType.imageGallery,
                        "complete",
                        issueDate.value,
                        issueSlug.value,
                        issuePage.value)
                }

            }

            ImageLoaderManager.getInstance()
                .execute(ResourceBitmapTask(image, galleryLinks[position], targetWidth))
            return layout
        }

        override fun getCount() = galleryLinks.size

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            currentView = `object` as View
        }
    }

    /** Drops the slideshow's pending readiness check and advance, so the cycle starts over. */
    fun toggleSlideshow() {
        handler.removeCallbacks(checkReadyRunnable)
        handler.removeCallbacks(autoAdvanceRunnable)
    }

    fun toggleBackground() = with(binding) {
        // Exact comparison with 1: only a fully opaque bar counts as visible and fades out over
        // 500 ms; any other alpha, such as 0.4 mid-fade, jumps to 0 and fades in.
        val visible = playbackControlBar.alpha.compareTo(1f) == 0
        ObjectAnimator.ofFloat(
            playbackControlBar,
            "alpha",
            if (visible) 1F else 0F,
            if (visible) 0F else 1F
        ).setDuration(500).start()
    }

    fun navigate(direction: Int) = with(binding) {
        val currentPage = articleGallery.currentItem
        // Only -1 and +1 act; other values, and steps past the first or last page, leave the pager
        // unchanged.
        when (direction) {
            -1 -> {
                if (currentPage == 0) return@with
                articleGallery.animateSwipe(false)
            }
            +1 -> {
                if (currentPage == pageCount - 1) return@with
                articleGallery.animateSwipe(true)
            }
        }
    }

    companion object {

        fun ViewPager.animateSwipe(reverse: Boolean) {
            // Each frame is turned into the delta since the previous frame, so the deltas add up
            // to exactly one pager width. Example: width 1080 with frames at 300, 800 and 1080
            // gives steps of 300, 500 and 280.
            val animator = ValueAnimator.ofInt(0, width)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    // Ending the fake drag lets the pager settle on a page; cancel also ends it so
                    // the pager is not left mid-drag.
                    endFakeDrag()
                    this@animateSwipe.adapter?.notifyDataSetChanged()
                }

                override fun onAnimationCancel(animator: Animator) {
                    endFakeDrag()
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })

            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                private var lastValue = 0
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    val fakeDrag = animator.animatedValue as Int - lastValue
                    lastValue += fakeDrag
                    beginFakeDrag()
                    // A negative offset drags toward the next page, so navigate passes reverse as
                    // true when moving forward.
                    fakeDragBy((fakeDrag * if (reverse) -1 else 1).toFloat())
                }

            })

            animator.duration = 750
            // The pager must be in a fake drag before the first update, since fakeDragBy throws
            // IllegalStateException without one.
            beginFakeDrag()
            animator.start()
        }
    }
}
