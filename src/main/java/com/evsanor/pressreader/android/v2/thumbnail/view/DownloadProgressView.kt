/*
 * Shows a download-state icon and a progress bar for one DownloadStatePresenter and keeps them
 * updated from the presenter's stateSubject. bind swaps in a presenter and clears the old
 * subscription. observeState subscribes on the main thread, but only once the view is attached.
 * Each emission sets the icon size, image and tint and the progress bar's visibility. The attach
 * and detach callbacks open and close the subscription, so a recycled or off-screen view stops
 * reacting to streams.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import books.Book
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.library.LibraryItem
import app.dialog.DownloadStatePresenter
import app.library.ui.DownloadClickListener

class DownloadProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val progressBar: ProgressBar
    private val stateIcon: ImageView
    /**
     * Read at each emission, not captured, so the subscriber always uses the presenter most
     * recently passed to bind; while it is null, emissions change nothing.
     */
    var model : DownloadStatePresenter? = null

    /**
     * Holds the state subscription; it is cleared on rebind and on detach so a view does not keep
     * following an old presenter.
     */
    val disposables = CompositeDisposable()

    /**
     * A color resource id, not a color value; it is resolved with ContextCompat.getColor for every
     * state that gets neither the primary nor the error tint.
     */
    var buttonColor: Int = R.color.colorTextSecondary
    companion object {
        /**
         * BASE_SIZE is subtracted from the other two to get the icon width, so the icon is
         * dpToPx(16) wide and dpToPx(16)+dpToPx(24) tall while downloading, and dpToPx(24) wide
         * and dpToPx(24)+dpToPx(24) tall otherwise.
         */
        val BASE_SIZE = DisplayUtils.dpToPx(24)
        val DOWNLOADING_SIZE = DisplayUtils.dpToPx(16) + BASE_SIZE
        val IDLE_SIZE = DisplayUtils.dpToPx(24) + BASE_SIZE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.download_progress, this)
        // Both views come from the download_progress layout inflated on the line above, so that
        // layout must contain item_download_progress and item_state.
        progressBar = findViewById(R.id.item_download_progress)
        stateIcon = findViewById(R.id.item_state)
    }

    fun bind(model : DownloadStatePresenter) {
        // The old presenter is dropped and its subscription disposed before the new one is stored.
        this.model = null
        disposables.clear()
        this.model = model
        stateIcon.setOnClickListener(DownloadClickListener(0, this))
        // When the view is not yet attached, onAttachedToWindow makes the subscription later.
        if (ViewCompat.isAttachedToWindow(this)) {
            observeState()
        }
    }

    fun observeState() {
        // Does nothing when no presenter is bound; each call adds one subscription, so it relies
        // on bind or onDetachedFromWindow having cleared the previous one.
        model?.stateSubject?.observeOn(AndroidSchedulers.mainThread())?.let {
            val subscriber = it.subscribe { item ->
                model?.let { model ->
                    val state = item.status
                    val isDownloading = state == NewspaperDownloadProgress.DownloadProgressState.Downloading
                    progressBar.visibility = if (isDownloading) VISIBLE else GONE

                    val requestedViewSize = if (isDownloading) DOWNLOADING_SIZE else IDLE_SIZE
                    stateIcon.layoutParams = stateIcon.layoutParams.apply {
                        width = requestedViewSize - BASE_SIZE
                        height = requestedViewSize
                    }

                    val newspaper = model.newspaper

                    val isBook = newspaper is Book

                    val isLocked = newspaper is LibraryItem && newspaper.lockDate != null

                    // Branch order sets precedence: a locked LibraryItem shows the lock whatever
                    // its state, a sample book shows the cloud next, and a book in Error shows the
                    // check mark rather than the error icon; any state not listed gets the plain
                    // download icon.
                    if (isLocked) {
                        stateIcon.setImageResource(R.drawable.ic_lock_filled_24dp)
                    }
                    else if (item.isSample && isBook) {
                        stateIcon.setImageResource(R.drawable.ic_download_cloud)
                    }
                    else if (state == NewspaperDownloadProgress.DownloadProgressState.Error && isBook) {
                        stateIcon.setImageResource(R.drawable.ic_check_filled)
                    }
                    else if (state == NewspaperDownloadProgress.DownloadProgressState.Error) {
                        stateIcon.setImageResource(R.drawable.ic_renew_error)
                    }
                    else if (state == NewspaperDownloadProgress.DownloadProgressState.Cloud) {
                        stateIcon.setImageResource(R.drawable.ic_download_cloud)
                    }
                    else if (state == NewspaperDownloadProgress.DownloadProgressState.Ready) {
                        stateIcon.setImageResource(R.drawable.ic_check_filled)
                    }
                    else if (state == NewspaperDownloadProgress.DownloadProgressState.Downloading) {
                        stateIcon.setImageResource(R.drawable.ic_stop_white_24dp)
                        // The progress value is read from the presenter, not from the emitted
                        // item.
                        progressBar.progress = model.progress
                    }
                    else {
                        stateIcon.setImageResource(R.drawable.ic_download)
                    }

                    // && binds tighter than ||, so this reads as (Ready, not locked, not sample)
                    // or (book in Error); e.g. a locked Ready item gets buttonColor, while a book
                    // in Error gets colorPrimary to match its check icon.
                    if (state == NewspaperDownloadProgress.DownloadProgressState.Ready && !isLocked && !item.isSample || (isBook && state == NewspaperDownloadProgress.DownloadProgressState.Error)) {
                        stateIcon.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN))
                    }
                    else if (state == NewspaperDownloadProgress.DownloadProgressState.Error) {
                        stateIcon.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorError), PorterDuff.Mode.SRC_IN))
                    }
                    else {
                        stateIcon.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, buttonColor), PorterDuff.Mode.SRC_IN))
                    }
                }

            }
            disposables.add(subscriber)
        }

    }

    /**
     * Subscribes again on every attach, pairing with the clear in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        observeState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        disposables.clear()
    }
}
