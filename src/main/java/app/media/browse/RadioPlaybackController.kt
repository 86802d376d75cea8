/*
 * Drives radio playback behind a MediaSessionCompat. Session callbacks, audio focus changes and
 * messages from the player's Handler all work on one shared player, current track and current
 * source. A play-from-media-id request becomes a Bundle for onCommand, which builds an
 * ArticleLoader (issue, feed queue or single article), replaces the Player with a remote or local
 * one, and subscribes so that each article the loader emits is prepared as the track. After most
 * changes, refreshPlaybackState republishes the session state and either moves the service into
 * the foreground with the notification from postNotification or takes it out. The owning service
 * calls release on destruction to unregister the noisy-audio receiver, drop subscriptions and
 * release the player.
 */
package app.media.browse

import android.app.Notification
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.os.bundleOf
import app.article2.Article
import app.articles.BaseFeed
import app.audio.FocusHelper
import app.browse.CompositeAnalyticsTracker
import app.cache4.ServiceLocator
import articles2.ConfigLoader
import app.di5.AppRoot
import app.events3.DataProviderEvent
import app.article4.ArticleLoader
import app.article4.ArticleQueue
import app.article4.IssuePlayer
import app.article4.SingleArticlePlayer
import app.radio.issues.RadioIssueRepository
import app.radio.model.ArticleData
import sq.ArticleTarget as PageRequest
import player.LocalPlayer
import player.Player
import player.RemotePlayer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * The function parameters hand control back to the hosting service: stopService ends it,
 * postNotification yields a notification or null, and setPlaybackState passes that notification to
 * startForeground while playing or calls stopForeground otherwise.
 */
class RadioPlaybackController(
        context: Context,
        session: MediaSessionCompat,
        radioRepository: RadioIssueRepository,
        browseTree: MediaTreeLoader,
        analyticsService: CompositeAnalyticsTracker,
        stopService: () -> Unit,
        postNotification: () -> Notification?,
        startForeground: (Notification) -> Unit,
        stopForeground: () -> Unit
) : FocusHelper.FocusListener {
    internal val context = context
    private val mediaSession = session
    private val radioRepository = radioRepository
    private val browseTree = browseTree
    private val analyticsService = analyticsService
    private val stopService = stopService
    private val postNotification = postNotification
    private val startForeground = startForeground
    private val stopForeground = stopForeground

    /**
     * Shared by pause, onPlay, focus changes and playing messages; each request passes this
     * controller as the listener, so focus changes come back to onAudioFocusChange.
     */
    private val focusHelper = FocusHelper()

    /**
     * Called for each article the source emits and when a track is reloaded after a TTS install or
     * a switch to remote. playbackPosition is zeroed first, so the metadata published here carries
     * duration 0 until the player reports playing or paused.
     */
    fun prepareTrack(track: ArticleData) {
        playbackPosition = 0L
        currentTrack = track
        player?.reset()
        player?.load(context, track)
        setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
        updateMetadata(track)
    }

    /**
     * Focus is abandoned before the player pauses. The refresh then publishes STATE_PAUSED unless
     * the player still reports playing. Reached from the session, from the noisy receiver and on
     * focus loss.
     */
    fun pause() {
        focusHelper.abandonFocus(context)
        player?.pause()
        mediaSession.setActive(false)
        refreshPlaybackState()
    }

    /**
     * Elapsed time last read from the player on playing or paused messages; updateMetadata
     * publishes it in the duration slot.
     */
    internal var playbackPosition = 0L

    /**
     * Builds the yyyyMMdd part of browse-tree ids and is used only by updateMetadata; onCommand
     * parses dates with its own instance.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    /**
     * Null until COMMAND_INIT_RADIO_PROVIDER builds a loader. onCommand builds a new one only
     * while this is null, which is why onPlayFromMediaId clears it first.
     */
    internal var currentSource: ArticleLoader? = null
    /**
     * Last track given to prepareTrack, reused to reload after a TTS install or a switch to
     * remote.
     */
    internal var currentTrack: ArticleData? = null

    /** The subscriptions to the current source, disposed when another source takes its place. */
    private val sourceSubscriptions = io.reactivex.disposables.CompositeDisposable()

    /**
     * Maps media-session transport controls onto the player; init registers it with a Handler on
     * the constructing thread's Looper.
     */
    inner class SessionCallback : MediaSessionCompat.Callback() {

        override fun onPause() {
            pause()
        }

        // Any existing source is torn down first (paused, subscriptions dropped, reference nulled)
        // so the init command below builds a fresh one.
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            currentSource?.let {
                pause()
                sourceSubscriptions.clear()
                currentSource = null
            }

            // Media ids of the form "cid|date|articleId" point straight at an issue
            if (mediaId.orEmpty().contains('|')) {
                // For the id "x|d|7" the splits give cid "x", date "d" and id "7"; missing parts
                // become null, and onCommand parses the date as yyyyMMdd, falling back to the
                // current date.
                val cid = mediaId?.split('|')?.firstOrNull()
                val date = mediaId?.split('|')?.getOrNull(1)
                val id = mediaId?.split('|')?.getOrNull(2)
                cid?.let { analyticsService.trackRadioIssue(it) }

                onCommand(COMMAND_INIT_RADIO_PROVIDER, bundleOf(
                        "issue_cid" to cid,
                        "issue_date" to date,
                        "issue_article_id" to id))
            } else {
                // Ids without a separator are resolved against the home feed; if the resulting
                // bundle lacks issue_cid, onCommand takes its source from shared_object_key.
                onCommand(COMMAND_INIT_RADIO_PROVIDER, AppRoot.getInstance().report
                        .createMediaBundle(browseTree.homeFeed, mediaId))
            }
        }

        // Focus is requested and the session activated before the player starts, so the published
        // playing state belongs to an active session.
        override fun onPlay() {
            focusHelper.requestFocus(context, this@RadioPlaybackController)

            mediaSession.setActive(true)

            player?.start()
            refreshPlaybackState()
        }

        // Steps keyJumpStep back from player.duration; only a LocalPlayer is clamped at 0.
        // Example: duration 10000 gives -5000, which a LocalPlayer turns into 0.
        override fun onRewind() {
            player?.let {
                val position = it.duration - keyJumpStep

                it.setPosition(if (position < 0 && it is LocalPlayer) 0L else position)
                refreshPlaybackState()
            }
        }

        // Steps keyJumpStep forward from player.duration; a LocalPlayer is capped at its elapsed
        // value. Example: duration 20000 and elapsed 30000 give 35000, which is capped to 30000.
        override fun onFastForward() {
            player?.let {
                val position = it.duration + keyJumpStep

                it.setPosition(if (position > it.elapsed && it is LocalPlayer) it.elapsed else position)
                refreshPlaybackState()
            }
        }

        override fun onSeekTo(position: Long) {
            player?.setPosition(position)

            refreshPlaybackState()
        }

        override fun onSetPlaybackSpeed(position: Float) {
            player?.seekTo(position.toInt())
            refreshPlaybackState()
        }

        override fun onSkipToNext() {
            currentSource?.showPrevious()
        }

        override fun onSkipToPrevious() {
            currentSource?.clearCache()
        }

        // Stopping is left to the service through the supplied lambda.
        override fun onStop() {
            stopService()
        }

        // Controller commands go to the private onCommand; nothing is sent back through the
        // ResultReceiver.
        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            onCommand(command, extras)
        }
    }

    /**
     * Registered once in init; release unregisters it and nulls it, so a second release skips it.
     */
    private var noisyReceiver: NoisyReceiver? = null

    /**
     * The callback is set at construction, so session commands are handled from the start; the
     * receiver calls pause when audio output becomes noisy, such as when headphones are unplugged.
     */
    init {
        mediaSession.setCallback(SessionCallback(), Handler())

        if (noisyReceiver == null) {
            noisyReceiver = NoisyReceiver(this::pause)

            context.registerReceiver(noisyReceiver, IntentFilter().apply {
                addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            })
        }
    }

    /**
     * Null until the first init command, so every use is null-safe. onCommand and the
     * switch-to-remote message release the old player before replacing it.
     */
    internal var player: Player? = null

    /**
     * Stops listening for the audio output becoming noisy and to the source, and releases the player; the service
     * calls it when it is destroyed.
     */
    fun release() {
        noisyReceiver?.let(context::unregisterReceiver)
        noisyReceiver = null
        sourceSubscriptions.clear()
        player?.release()
    }

    /**
     * Album art comes from the browse-tree item whose id is track.key, a pipe, and the yyyyMMdd
     * date. A null date gives just "key|".
     */
    internal fun updateMetadata(track: ArticleData) {
        val createdAt = track.date?.let(dateFormat::format).orEmpty()
        val metadata = MediaMetadataCompat.Builder().also {
            it.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id)
            it.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, track.uri)
            it.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title)
            it.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.artist)
            it.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.album)
            it.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, browseTree.findItemById("${track.key}|$createdAt")
                    ?.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART))
            it.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, track.albumArtUri)
            // This slot carries playbackPosition, the elapsed value last read from the player, not
            // a separately known length.
            it.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playbackPosition)
        }

        mediaSession.setMetadata(metadata.build())
    }

    /**
     * Permanent and transient loss both pause. Any other change, including a duckable loss,
     * requests focus again and resumes playback.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AUDIOFOCUS_LOSS_TRANSIENT,
            AUDIOFOCUS_LOSS -> {
                mediaSession.setActive(false)
                pause()
            }

            else -> {
                mediaSession.setActive(true)

                focusHelper.requestFocus(context, this)

                mediaSession.setActive(true)

                player?.start()
                refreshPlaybackState()
            }
        }

        // The notification is rebuilt after either branch so it matches the new state.
        postNotification()
    }

    /**
     * Does nothing while there is no player. The position field gets player.duration and the speed
     * gets player.state / 100, so a state of 100 gives speed 1.0.
     */
    fun setPlaybackState(state: Int) {
        player?.let { player ->
            val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
            val maxPosition = player.duration
            val playbackSpeed = player.state / 100f

            // Actions: play from media id, skip to next/previous, play and pause
            val playbackState = PlaybackStateCompat.Builder()
                    .setState(state, maxPosition, playbackSpeed, SystemClock.elapsedRealtime())
                    .setBufferedPosition(0L).setActions(1078L)
                    .also { builder -> customActions.forEach(builder::addCustomAction) }.build()

            mediaSession.setPlaybackState(playbackState)
            // Mirrors into the static StateHolder flag whether the published state is
            // STATE_PLAYING.
            app.calrilor.handlers.StateHolder.isEnabled = state == PlaybackStateCompat.STATE_PLAYING

            // Foreground follows the player's own isPlaying, not the requested state.
            // STATE_BUFFERING from prepareTrack therefore drops foreground unless the player is
            // already playing. A paused state also refreshes the notification before foreground is
            // dropped.
            if (player.isPlaying) {
                postNotification()?.let(startForeground)
            } else {
                if (state == PlaybackStateCompat.STATE_PAUSED) {
                    postNotification()
                }

                stopForeground()
            }
        }
    }

    /**
     * Handles commands from controllers and from onPlayFromMediaId.
     */
    private fun onCommand(command: String?, extras: Bundle?) {
        when (command) {
            COMMAND_INIT_RADIO_PROVIDER -> {
                // A repeated init command while a source exists is ignored.
                if (currentSource == null) {
                    fun loadArticle(article: Article) {
                        currentSource = SingleArticlePlayer(article)
                    }

                    val cid = extras?.getString("issue_cid")
                    val articleID = extras?.getString("issue_article_id")

                    // A null bundle, or one with issue_cid, takes the issue path; any other bundle
                    // names a shared object.
                    if (extras == null || extras.containsKey("issue_cid")) {
                        // issue_page defaults to 0 when absent.
                        PageRequest(articleID, extras?.getInt("issue_page", 0) ?: 0).let { request ->
                            val date = try {
                                extras?.getString("issue_date")?.let { SimpleDateFormat("yyyyMMdd", Locale.US).parse(it) }
                                        ?: Date()
                            } catch (e: Exception) {
                                timber.log.Timber.e(e)

                                Date()
                            }
                            val service = AppRoot.getInstance().serviceManager.getService(extras?.getString("issue_service_name"))
                            currentSource = IssuePlayer(AppRoot.getInstance().media.findByIssueIdAndDate(cid, date),
                                    service,
                                    radioRepository,
                                    extras?.getString("issue_article_language", null),
                                    cid,
                                    date,
                                    request)
                        }
                    } else {
                        // The entity is removed from sharedObjects, so each key can start a source
                        // only once. An entity that is neither a BaseFeed nor an Article leaves
                        // currentSource null.
                        when (val entity = AppRoot.getInstance().report.sharedObjects.remove(extras.getInt("shared_object_key"))) {
                            is BaseFeed -> currentSource = ArticleQueue(articleID, entity, ConfigLoader.subject.value?.endpoint)
                            is Article -> loadArticle(entity)
                        }
                    }

                    // A RemotePlayer is chosen when the source already has a next item; otherwise,
                    // including when there is no source, a LocalPlayer is used. Each new player
                    // reports through its own PlayerHandlerCallback.
                    player?.release()
                    player = currentSource
                            ?.takeIf { it.hasNext() }?.let { RemotePlayer(Handler(PlayerHandlerCallback())) }
                            ?: LocalPlayer(Handler(PlayerHandlerCallback()))

                    // Each article the source emits becomes the current track on the main thread.
                    currentSource?.let { source ->
                        sourceSubscriptions.add(source.bundleSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { prepareTrack(it.article) })
                    }

                    // The false flag here is the one COMMAND_TTS_FORCE_ENGLISH passes as true.
                    player?.loadUrl(context, currentSource?.title.orEmpty(), false)

                    // Announces the new source as a DataProviderEvent through ServiceLocator.
                    currentSource?.let(::DataProviderEvent)?.let(ServiceLocator::post)

                    // Each page emission republishes the playback state, and errors are only
                    // logged. The disposable joins sourceSubscriptions, so the next source or
                    // release cancels it.
                    currentSource?.pageSubject?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())?.subscribeWith(io.reactivex.internal.observers.LambdaObserver<Any?>(
                            { refreshPlaybackState() },
                            { e: Throwable -> timber.log.Timber.e(e) },
                            io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()))
                            ?.let(sourceSubscriptions::add)

                    // Once the loader has its page (an issue once loaded), its current article is the track.
                    currentSource?.pageSubject?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            ?.subscribe(FileSource(0, this@RadioPlaybackController), { e: Throwable -> timber.log.Timber.e(e) })
                            ?.let(sourceSubscriptions::add)
                }
            }

            // After a TTS engine is installed, reloads the player with the source title and
            // prepares the current track again.
            COMMAND_TTS_INSTALLED -> {
                player?.loadUrl(context, currentSource?.title ?: "", false)
                currentTrack?.let(::prepareTrack)
            }

            // Reloads with the flag set to true, without preparing the track again.
            COMMAND_TTS_FORCE_ENGLISH -> {
                player?.let {
                    it.loadUrl(context, currentSource?.title ?: "", true)
                }
            }
        }
    }

    /**
     * Reduces state to playing or paused; prepareTrack is the only caller that publishes
     * buffering.
     */
    private fun refreshPlaybackState() {
        setPlaybackState(if (player?.isPlaying == true)
            PlaybackStateCompat.STATE_PLAYING
        else
            PlaybackStateCompat.STATE_PAUSED)
    }

    /**
     * Dispatches player messages by their what code; it returns true, so every message counts as
     * handled.
     */
    inner class PlayerHandlerCallback : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            when (message.what) {
                MSG_PLAYER_PLAYING -> {
                    playbackPosition = player?.elapsed ?: 0L

                    // The player has not reported a duration yet, so let the local player look it up
                    if (playbackPosition < 1000L) {
                        if (player is LocalPlayer) {
                            (player as LocalPlayer).obtainDuration(PositionChangedHandler(this@RadioPlaybackController))
                        }
                    }

                    // Focus is requested again on each playing message, so playback started by the
                    // player itself also holds focus.
                    focusHelper.requestFocus(context, this@RadioPlaybackController)

                    refreshPlaybackState()

                    currentTrack?.let(::updateMetadata)
                }

                MSG_PLAYER_PAUSED -> {
                    playbackPosition = player?.elapsed ?: 0L

                    currentTrack?.let(::updateMetadata)
                }

                MSG_PLAYER_COMPLETED -> currentSource?.onResume()

                // Errors and TTS requests reach controllers as session events with no extras.
                MSG_PLAYER_UNKNOWN_ERROR -> mediaSession.sendSessionEvent("SESSION_PLAYER_UNKNOWN_ERROR", null)

                MSG_PLAYER_ON_LANGUAGE_INSTALLATION_REQUESTED -> mediaSession.sendSessionEvent("SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED", null)

                MSG_PLAYER_CHECK_TTS_INSTALLED -> mediaSession.sendSessionEvent("SESSION_CHECK_TTS_INSTALLED", null)

                // A switch needs a localPath on the current track, and without one controllers get
                // the unknown-error event. A player that is already a RemotePlayer is kept
                // unchanged.
                MSG_PLAYER_SWITCH_TO_REMOTE -> {
                    if (currentTrack?.localPath != null) {
                        if (player !is RemotePlayer) {
                            player?.release()
                            player = RemotePlayer(Handler(PlayerHandlerCallback()))

                            player?.loadUrl(context, currentSource?.title ?: "", false)
                            currentTrack?.let(::prepareTrack)
                        }
                    } else {
                        mediaSession.sendSessionEvent("SESSION_PLAYER_UNKNOWN_ERROR", null)
                    }
                }
            }
            return true
        }
    }

    /**
     * Command strings are matched against what controllers send; the message codes are matched
     * against Message.what from the player handlers.
     */
    companion object {
        private const val COMMAND_INIT_RADIO_PROVIDER = "COMMAND_INIT_RADIO_PROVIDER"
        private const val COMMAND_TTS_INSTALLED = "COMMAND_TTS_INSTALLED"
        private const val COMMAND_TTS_FORCE_ENGLISH = "COMMAND_TTS_FORCE_ENGLISH"

        private const val MSG_PLAYER_UNKNOWN_ERROR = 101
        private const val MSG_PLAYER_COMPLETED = 102
        private const val MSG_PLAYER_CHECK_TTS_INSTALLED = 103
        private const val MSG_PLAYER_ON_LANGUAGE_INSTALLATION_REQUESTED = 104
        private const val MSG_PLAYER_PLAYING = 105
        private const val MSG_PLAYER_PAUSED = 106
        private const val MSG_PLAYER_SWITCH_TO_REMOTE = 107

        /**
         * Step for rewind and fast-forward, in milliseconds (15 s).
         */
        private const val keyJumpStep = 15000L
    }
}
