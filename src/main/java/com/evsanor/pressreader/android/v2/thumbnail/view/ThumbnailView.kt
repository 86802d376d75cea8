/*
 * Binds a RoundedTile into an inflated thumbnail layout: preview image, rotated corner ribbon,
 * title/date/author text, download control and click handlers. bindModel stores the model,
 * resetThumbnail clears leftover image and download state, updateThumbnail loads the preview
 * through Glide or shows fallback text, and updateRibbon shows or hides the badge, which
 * setupRibbon styles. The public flags are read only during binding, so they must be set before
 * bindModel is called. While the view is attached, a ModelChangeEvent subscription keeps the
 * ribbon current, and detaching disposes it.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.dpToPx
import app.dialog.IssueItemBase
import app.document.Document
import app.events2.ModelChangeEvent
import app.feed.ModelClickListener
import app.library.ui.GlideLoadCallback
import app.library.ui.ThumbnailClickListener
import app.media.browse.PredicateConsumer
import app.onboarding.WatermarkDrawable
import app.tile.RoundedTile
import theme.ThemeAttrs
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.Glide
import com.evsanor.theborneopost.android.R
import image.transform.FitXyTransformation as ArticleHandler
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.cos
import compat.CompatHelpers
import util.BitmapSizeUtil
import io.reactivex.disposables.Disposable as Subscription
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import app.cache4.ServiceLocator

open class ThumbnailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Created in onAttachedToWindow and disposed in onDetachedFromWindow.
     */
    private var subscription: Subscription? = null
    /**
     * Stays null until the first bindModel call, and while it is null attaching subscribes to
     * nothing.
     */
    private var model: IssueItemBase? = null
    /**
     * Set once by detectExplicitSize during init; when true, updateThumbnail keeps the layout's
     * own image size instead of the model's.
     */
    var thumbnailSizeExplicit = false

    var replaceTitleWithDate = false

    var showAuthor = false

    /**
     * Only whether this is null is checked: non-null makes a tile without a preview source show
     * the book placeholder.
     */
    var fakeThumbnailBackground: Int? = null

    var fakeThumbnailName = false

    var fakeThumbnailAuthor = false

    var thumbnailFitXy = false

    var showControlPanel = true

    var showTitle = true

    var showDate = true

    var showDownload = true

    /**
     * Inflation must come before detectExplicitSize, which looks up the thumbnail view; overrides
     * of either open method run during superclass construction, before subclass properties are
     * initialized.
     */
    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        detectExplicitSize()
    }

    open fun getLayoutId() = R.layout.thumbnail_view

    open fun detectExplicitSize() {
        // Explicit only if neither dimension is WRAP_CONTENT; for example match_parent width with
        // wrap_content height gives false, so the model's size is applied.
        thumbnailSizeExplicit = findViewById<ImageView>(R.id.thumbnail).layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT &&
                findViewById<ImageView>(R.id.thumbnail).layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun bindModel(model: RoundedTile) {
        this.model = model

        resetThumbnail()
        updateThumbnail(model)
        updateRibbon(model)

        findViewById<LinearLayout>(R.id.control_panel).run {
            visibility = if (showControlPanel) View.VISIBLE else View.GONE
            if (showControlPanel) {

                // The shorter title-only bar is used only when the title is shown and the date,
                // download and date-as-title options are all off.
                layoutParams.height = context.resources.getDimensionPixelOffset(
                        if (showControlPanel && showTitle && !showDate && !showDownload && !replaceTitleWithDate)
                            R.dimen.thumbnail_control_bar_title_only_height else R.dimen.thumbnail_control_bar_height)

                val layoutParamsOfTitle = this@ThumbnailView.findViewById<LinearLayout>(R.id.text_container).layoutParams
                        as LinearLayout.LayoutParams

                // && binds tighter than ||, so this is showTitle || (showDate &&
                // replaceTitleWithDate); with showTitle false and both date flags true, the title
                // view is shown and holds the date.
                val textVisible = showTitle || showDate && replaceTitleWithDate
                val isDocument = model.newspaper is Document
                // The separate date line is hidden for Document newspapers and when the date
                // already sits in the title view.
                val dateVisible = showDate && !replaceTitleWithDate && !isDocument

                val txtThumbnailTitle = this@ThumbnailView.findViewById<TextView>(R.id.title)
                val txtThumbnailDate = this@ThumbnailView.findViewById<TextView>(R.id.date)
                val txtAuthor = this@ThumbnailView.findViewById<TextView>(R.id.author)

                txtThumbnailTitle.visibility = if (textVisible) View.VISIBLE else View.GONE
                txtThumbnailDate.visibility = if (dateVisible) View.VISIBLE else View.GONE
                txtAuthor.visibility = if (showAuthor) View.VISIBLE else View.GONE


                if (textVisible) {
                    // showTitle is checked first, so when both it and replaceTitleWithDate are set
                    // the title text wins.
                    when {
                        showTitle -> txtThumbnailTitle.text = model.title.value
                        replaceTitleWithDate -> txtThumbnailTitle.text = model.formatIssueDate(context)
                    }
                    txtThumbnailTitle.maxLines = TITLE_MAX_LINES
                    layoutParamsOfTitle.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    // With no text, the container gets a fixed height so the bar keeps its layout.
                    layoutParamsOfTitle.height = resources.getDimensionPixelOffset(R.dimen.thumbnail_date_only_text_height)
                }

                if (dateVisible) {
                    txtThumbnailDate.text = model.formatIssueDate(context)
                }

                if (showAuthor) {
                    txtAuthor.text = model.getAuthor()
                }

                this@ThumbnailView.findViewById<DownloadProgressView>(R.id.download_progress).run {
                    visibility = if (showDownload) View.VISIBLE else View.GONE

                    if (showDownload) {
                        bind(model.createDownloadAction())
                    }
                }

                // This listener belongs to the control panel; the whole view gets a separate
                // listener below, whether or not the panel is shown.
                setOnClickListener(ModelClickListener(1, model, this@ThumbnailView))
            }
        }

        setOnClickListener(ThumbnailClickListener(this, model))
    }

    /**
     * Also called on attach and on every ModelChangeEvent, so it must handle being rerun with the
     * same model.
     */
    fun updateRibbon(model: IssueItemBase) {
        val ribbonType = model.getAccessType()
        val showRibbon = ribbonType != IssueItemBase.IssueBadge.None
        val ribbonTextView = findViewById<View>(R.id.ribbon)
        ribbonTextView.visibility = if (showRibbon) View.VISIBLE else View.GONE
        if (showRibbon) {
            setupRibbon(ribbonType)
        }
    }

    fun updateThumbnail(model: RoundedTile) {
        val thumbnail = findViewById<ImageView>(R.id.thumbnail)
        // model.size and model.scale serve as the width and height in pixels, and the same pair is
        // passed to the size check and the fit-xy transformation.
        if (!thumbnailSizeExplicit) {
            thumbnail.layoutParams.width = model.size
            thumbnail.layoutParams.height = model.scale
        }
        // Clears any previous image so a reused view doesn't show another tile's picture while
        // loading.
        thumbnail.setImageResource(0)
        thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER

        val thumbnailTitle = findViewById<TextView>(R.id.thumbnail_title)
        thumbnailTitle.text = ""

        val thumbnailAuthor = findViewById<TextView>(R.id.thumbnail_author)
        thumbnailAuthor.text = ""

        val thumbnailUrl = model.getPreviewSource()
        // Without a preview source, only the fallbacks are applied and the tag stays unchanged.
        if (thumbnailUrl == null) {
            if (fakeThumbnailBackground != null) {
                thumbnail.setImageResource(R.drawable.books_placeholder)
                thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            if (fakeThumbnailName) {
                thumbnailTitle.text = model.title.value
                thumbnailTitle.visibility = View.VISIBLE
            }
            if (fakeThumbnailAuthor) {
                thumbnailAuthor.text = model.getAuthor()
                thumbnailAuthor.visibility = View.VISIBLE
            }
            return
        }

        val thumbnailHash = thumbnailUrl.hashCode()

        // The tag check skips reloading the same source when this is called again without a reset;
        // an invalid size loads nothing and leaves the image empty.
        if (thumbnail.tag != thumbnailHash && BitmapSizeUtil.isValidSize(model.size, model.scale)) {
            thumbnail.tag = thumbnailHash
            thumbnail.setBackgroundResource(R.drawable.publications_placholder)

            // The shared watermark drawable is shown both right away and as Glide's placeholder.
            thumbnail.setImageDrawable(logoDrawable)
            Glide.with(context)
                    .asDrawable()
                    .load(thumbnailUrl)
                    .placeholder(logoDrawable)
                    .transform(if (thumbnailFitXy) ArticleHandler(model.size, model.scale) else ThumbnailTransformation(model, thumbnailUrl))
                    .listener(GlideLoadCallback(this, thumbnail, thumbnailTitle, thumbnailAuthor))
                    .into(thumbnail)
            // The themed background, or thumbnail_bg as the fallback, replaces the placeholder
            // background once the request has been started.
            thumbnail.setBackgroundResource(ThemeAttrs.resolve(context, R.attr.publicationThumbnailBg, R.drawable.thumbnail_bg))
        }
    }

    /**
     * Resetting the tag to 0 makes the next updateThumbnail load again; the download view also
     * loses its model and pending disposables.
     */
    open fun resetThumbnail() {
        findViewById<ImageView>(R.id.thumbnail).run {
            tag = 0
            setBackgroundResource(0)
            setImageDrawable(null)
        }
        findViewById<DownloadProgressView>(R.id.download_progress).run {
            model = null
            disposables.clear()
        }
    }

    /**
     * The ribbon is refreshed right away because the access type may have changed while detached;
     * events are handled on the main thread.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        model?.let { model ->
            updateRibbon(model)

            subscription = ServiceLocator.toObservable(ModelChangeEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PredicateConsumer {
                        updateRibbon(model)
                    })
        }
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The field is not nulled; the next attach overwrites it with a new subscription.
        subscription?.dispose()
    }

    open fun setupRibbon(ribbonType: IssueItemBase.IssueBadge) {
        val textView = findViewById<TextView>(R.id.ribbon)

        val layoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
        // cos 45° is about 0.7071, the factor that projects the ribbon's sides onto the axes.
        val quadrantPos = cos(Math.toRadians(45.0)) // the ribbon is rotated by 45 degrees across the corner
        // For example, a width of 100 px and a height of 20 px at density 2 give -70.71 + 14.14 +
        // 10 = -46.57 px.
        val translate = -layoutParams.width * quadrantPos + layoutParams.height * quadrantPos +
                5.dpToPx()

        textView.translationX = translate.toFloat()
        textView.translationY = -layoutParams.height.toFloat()

        // A top-left pivot makes the 45° rotation swing the ribbon around that corner, matching
        // the translations above.
        textView.pivotX = 0f
        textView.pivotY = 0f

        textView.rotation = 45f

        // Both sample badges share one label, and any other badge value gets empty text.
        textView.text = when (ribbonType) {
            IssueItemBase.IssueBadge.Free -> resources.getString(R.string.ribbon_free)
            IssueItemBase.IssueBadge.SampleIssue -> resources.getString(R.string.ribbon_sample)
            IssueItemBase.IssueBadge.SampleBook -> resources.getString(R.string.ribbon_sample)
            IssueItemBase.IssueBadge.New -> resources.getString(R.string.ribbon_new)
            IssueItemBase.IssueBadge.Sponsored -> resources.getString(R.string.ribbon_sponsored)
            else -> ""
        }
        textView.isAllCaps = true

        // Only SampleBook gets its own background; every other badge uses the main green.
        val color = when (ribbonType) {
            IssueItemBase.IssueBadge.SampleBook -> R.color.ribbon_book_sample_background
            else -> R.color.pressreader_main_green
        }

        textView.setBackgroundColor(CompatHelpers.ColorResolver.resolve(context, color))
    }

    /**
     * Delegates the bitmap work to the model's transformBitmap, holding the model weakly so a
     * cached transformation doesn't keep it alive.
     */
    class ThumbnailTransformation(model: RoundedTile, res: Any) : BitmapTransformation() {
        val cacheKey = "PR_ThumbnailTransformation"
        val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)
        val modelRef = WeakReference<IssueItemBase>(model)
        val modelHash = model.hashCode()
        val resHash = res.hashCode()

        /**
         * The key is the constant bytes followed by the model hash and the source hash, each as
         * four big-endian bytes from ByteBuffer.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(cacheKeyBytes)
            messageDigest.update(ByteBuffer.allocate(4).putInt(modelHash).array())
            messageDigest.update(ByteBuffer.allocate(4).putInt(resHash).array())
        }

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // If the model has been collected, the bitmap passes through unchanged.
            return modelRef.get()?.transformBitmap(toTransform) ?: toTransform
        }

        /**
         * Equality uses the same two hashes as the disk key, so transformations for the same model
         * and source count as one in Glide's caches.
         */
        override fun equals(other: Any?) =
                other is ThumbnailTransformation && modelHash == other.modelHash && resHash == other.resHash

        /**
         * Combines the constant key's hash with both stored hashes using multiplier 31, so it
         * agrees with equals.
         */
        override fun hashCode() = (cacheKey.hashCode() * 31 + modelHash) * 31 + resHash
    }

    companion object {
        private const val TITLE_MAX_LINES = 2

        /**
         * A single drawable instance is shared by every ThumbnailView.
         */
        @JvmStatic
        val logoDrawable = WatermarkDrawable()
    }
}
