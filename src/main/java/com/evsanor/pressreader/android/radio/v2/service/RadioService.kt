package com.evsanor.pressreader.android.radio.v2.service

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat
import app.di5.AppRoot
import app.media.browse.METADATA_KEY_UAMP_FLAGS
import app.media.browse.MediaTreeLoader
import app.media.browse.RadioPlaybackController
import app.radio.issues.RadioIssueRepository
import callback.CrashReportService
import io.reactivex.disposables.CompositeDisposable
import mapper.IssueMapper

/**
 * The radio's media browser service: it holds the media session that the radio screen's
 * MediaPlaybackController connects to, the playback controller that answers the session's
 * commands (COMMAND_INIT_RADIO_PROVIDER loads the issue's articles as the track list) and
 * transport controls, and the browse tree of the media browsers (root "/").
 */
class RadioService : MediaBrowserServiceCompat() {
    private lateinit var session: MediaSessionCompat
    private lateinit var browseTree: MediaTreeLoader
    private lateinit var playback: RadioPlaybackController
    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        val root = AppRoot.getInstance()
        session = MediaSessionCompat(this, "RadioService")
        sessionToken = session.sessionToken
        val repository = RadioIssueRepository(root.serviceClient, IssueMapper(root.getNewspaperProvider()))
        browseTree = MediaTreeLoader(this, root.getNewspaperProvider(), root.getMedia(), repository, root.getServiceManager(),
            root.uiTracker, CrashReportService(root.getAppConfiguration()), disposables)
        // The code holds no radio notification, so none is posted and the service stays in the background.
        playback = RadioPlaybackController(this, session, repository, browseTree, root.uiTracker,
            { stopSelf() }, { null }, { startForeground(NOTIFICATION_ID, it) }, { stopForeground(true) })
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot = BrowserRoot("/", null)

    /**
     * The browse tree's items under the parent as built so far (none before the tree is built);
     * an item is playable or browsable as its flags say, a menu entry (no flags) is browsable.
     */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(browseTree.mediaItemsByParent[parentId]?.map {
            val flags = it.getLong(METADATA_KEY_UAMP_FLAGS).toInt()
            MediaBrowserCompat.MediaItem(it.description, if (flags != 0) flags else MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
        }?.toMutableList())
    }

    override fun onDestroy() {
        disposables.dispose()
        playback.release()
        session.release()
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 1005
    }
}
