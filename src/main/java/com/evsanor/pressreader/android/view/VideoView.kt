/*
 * Wraps a platform VideoView with a control panel, seek bar, play buttons and an audio logo.
 * playVideo starts playback at once, then wires the controls, progress updates and a "firstStart"
 * analytics event once the player is prepared. Until then, audio mode shows a loading indicator
 * and hides the play and full-screen buttons. Forced full screen resizes the view to the screen
 * through setLayoutParams, which also stores the margin params in mViewParams. detach stops
 * playback.
 */
package com.evsanor.pressreader.android.view

import app.article2.PageElement.MediaType
import app.browse.CompositeAnalyticsTracker
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.RectF
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evsanor.theborneopost.android.R
import app.calrilor.handlers.VideoHolder
import app.config.DisplayUtils
import app.di5.AppRoot
import app.ui2.ControlPanelHider
import app.ui2.FullScreenClickListener
import app.ui2.MultiClickListener
import app.ui2.PlayPauseClickListener
import app.ui2.SeekBarChangeListener
import app.ui2.VideoCompletionListener
import app.ui2.VideoTouchListener

class VideoView(
    context: Context,
    forceFullScreen: Boolean,
    isAudio: Boolean,
    listener: BaseVideoView.VideoViewCallback,
    val mMediaInfo: VideoHolder
) : BaseVideoView(context) {

    val videoView: android.widget.VideoView
    val mControlPanel: LinearLayout
    private val progressText: TextView
    private val progressSeekBar: SeekBar
    val playButton: ImageView
    val fullScreenButton: ImageView
    val floatPlayButton: ImageView
    private val audioLogo: ImageView
    private val loadingIndicator: View
    val mIsAudio: Boolean
    val mHideControlPanelTask: ControlPanelHider
    private val analyticsTracker = AppRoot.getInstance().uiTracker

    /**
     * Updates the time text and seek bar, then reposts itself every 1000 ms; it is first scheduled
     * from onPrepared.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            with(videoView.currentPosition) {
                // Position in ms becomes minutes:seconds, e.g. 125000 gives 125000/60000 = 2 and
                // 125000/1000 % 60 = 5, shown as "2:05".
                progressText.text = String.format("%s", String.format("%d:%02d", this / 60000, this / 1000 % 60))
            }
            progressSeekBar.progress = videoView.currentPosition
            progressSeekBar.postDelayed(this, 1000)
        }
    }

    init {
        mForceFullScreen = forceFullScreen
        mOnCancelListener = listener
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.video_view, this)

        videoView = findViewById(R.id.video_view)
        mControlPanel = findViewById(R.id.control_panel)
        progressText = findViewById(R.id.progress_text)
        progressSeekBar = findViewById(R.id.progress_seekbar)
        playButton = findViewById(R.id.play)
        fullScreenButton = findViewById(R.id.full_screen)
        floatPlayButton = findViewById(R.id.float_play)
        audioLogo = findViewById(R.id.logo)
        loadingIndicator = findViewById(R.id.loading_indicator)
        mHideControlPanelTask = ControlPanelHider(this)
        mIsAudio = isAudio
        // MULTIPLY tints the seek bar's progress drawable with the grey colour.
        progressSeekBar.progressDrawable.setColorFilter(resources.getColor(R.color.grey_3), PorterDuff.Mode.MULTIPLY)
    }


    /** The player's prepared step, whose startPlayback the play and float-play buttons call. */
    interface PreparedListener : MediaPlayer.OnPreparedListener {
        fun startPlayback()
    }

    /** While locked, touches neither show nor hide the controls, and the float play button stays hidden. */
    var mControlsLocked = false

    /**
     * Tied directly to the lock; there is no other condition.
     */
    fun shouldHideFloatPlayButton() = mControlsLocked

    /** The layout the view was last placed with. */
    lateinit var mViewParams: ViewGroup.MarginLayoutParams

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        (params as? ViewGroup.MarginLayoutParams)?.let { mViewParams = it }
    }

    override fun setVideoRect(viewRect: RectF)
    { }

    /**
     * True when full screen is forced at construction or mFullScreen has been set.
     */
    override fun isFullScreen() = mForceFullScreen || mFullScreen

    override fun playVideo(videoUrl: String) {
        videoView.setVideoPath(videoUrl)
        videoView.requestFocus()
        videoView.start()
        floatPlayButton.visibility = GONE
        playButton.setImageResource(android.R.drawable.ic_media_pause)
        // For audio, the panel and logo show at once and the loading indicator covers preparation;
        // the video surface is made transparent unless full screen is forced.
        if (mIsAudio) {
            mControlPanel.visibility = VISIBLE
            loadingIndicator.visibility = VISIBLE
            playButton.visibility = GONE
            fullScreenButton.visibility = GONE
            audioLogo.visibility = VISIBLE

            if (!mForceFullScreen) {
                videoView.alpha = 0F
            }
        }

        videoView.setOnPreparedListener(object : PreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                // Undoes the audio loading state and installs the touch and control listeners only
                // now, so they act on a prepared player.
                loadingIndicator.visibility = GONE
                playButton.visibility = VISIBLE
                setOnTouchListener(VideoTouchListener(this@VideoView))
                // Seek bar range is the duration in ms, matching currentPosition in
                // progressRunnable.
                progressSeekBar.max = mp.duration
                progressSeekBar.postDelayed(progressRunnable, 1000)
                // The listener object itself is passed in so these handlers have access to
                // startPlayback.
                playButton.setOnClickListener(PlayPauseClickListener(mp, this@VideoView, this))
                floatPlayButton.setOnClickListener(MultiClickListener(0, this))
                fullScreenButton.setOnClickListener(FullScreenClickListener(this@VideoView))
                progressSeekBar.setOnSeekBarChangeListener(SeekBarChangeListener(mp))
                mp.setOnCompletionListener(VideoCompletionListener(this@VideoView))

                // Reports the first start as audio or video, with the issue date, slug and page
                // number from mMediaInfo.
                with(mMediaInfo) {
                    CompositeAnalyticsTracker.validatePageEvent(
                        if (mIsAudio) MediaType.audio else MediaType.video,
                        "firstStart",
                        issueDate,
                        issueSlug,
                        pageNumber
                    )
                }
            }

            override fun startPlayback() {
                playButton.setImageResource(android.R.drawable.ic_media_pause)
                videoView.start()
                floatPlayButton.visibility = GONE
            }
        })

        // Sets full-screen state directly and sizes the view to the whole screen at offset 0,0;
        // assigning layoutParams goes through the overridden setLayoutParams, so mViewParams is
        // set too.
        if (mForceFullScreen) {
            fullScreenButton.setImageResource(R.drawable.am_fullscreen_collapse)
            mFullScreen = true
            val screenSize = DisplayUtils.getScreenSize(context)
            val layoutParams = CoordinatorLayout.LayoutParams(screenSize.x, screenSize.y)
            layoutParams.leftMargin = 0
            layoutParams.topMargin = 0
            this.layoutParams = layoutParams
        }
        attached = true
    }

    override fun detach(parentView: ViewGroup) {
        videoView.stopPlayback()
    }
}
