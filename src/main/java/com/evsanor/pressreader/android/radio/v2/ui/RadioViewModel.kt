/*
 * Holds the radio screen's playback state and exposes three conflated channels as flows: one-off
 * view events, UI states and integer pairs. The media connection supplies the transport controls
 * and flags, which are read lazily once. Data provider events set up the playback queue, and
 * buildSectionItems turns that queue into menu rows. As a RadioItemFilter, the class rejects
 * partial articles and stops playback when it does so. onCleared tears the media session down.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import app.browse.CompositeAnalyticsTracker
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bookmarks.Bookmarks
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import app.library.LibraryItem
import app.article4.ArticleLoader
import app.media.browse.MediaPlaybackController as CheckLanguageViewModel
import app.menu.MenuItem2
import app.radio.model.ArticleData
import app.events3.DataProviderEvent
import app.radio.model.SectionData
import radio.RadioItemFilter
import radio.RadioStateRefObserver
import readingmap.ReadingMapHelper
import app.rx.sendValue

class RadioViewModel(
    val serviceConnection: CheckLanguageViewModel,
    val serviceManager: ServiceManager,
    val readingMapHelper: ReadingMapHelper,
    val analyticsTracker: CompositeAnalyticsTracker
) : ViewModel(),
    RadioItemFilter {

    /**
     * The first read is cached, so a controller that is null at that moment leaves the transport
     * controls null for the life of the view model.
     */
    private val transportControlsLazy = lazy { serviceConnection.controller?.transportControls }
    val connectedLazy = lazy { serviceConnection.connected }
    val ttsInstalledLazy = lazy { serviceConnection.ttsInstalled }
    val playerLazy = lazy { serviceConnection.languageInstallRequested }

    var sectionItems: ArrayList<MenuItem2?>? = null

    /**
     * Conflated means only the newest unreceived event is kept, so a slow collector sees just the
     * latest value; receiveAsFlow hands each value to only one collector.
     */
    private val eventChannel = Channel<RadioViewState>(Channel.CONFLATED)
    val eventFlow: Flow<RadioViewState> = eventChannel.receiveAsFlow()


    private val stateChannel = Channel<RadioUiState>(Channel.CONFLATED)
    val stateFlow: Flow<RadioUiState> = stateChannel.receiveAsFlow()

    val commandChannel = Channel<Pair<Int, Int>>(Channel.CONFLATED)
    val commandFlow: Flow<Pair<Int, Int>> = commandChannel.receiveAsFlow()
    var playlist: Bookmarks? = null

    var mediaPlayer: LibraryItem? = null
    var playbackQueue: ArticleLoader? = null
    var lastSectionIndex = -1

    var currentSectionIndex =0

    var isBuffering = false
    var currentArticle: ArticleData? = null

    val disposables = CompositeDisposable()
    private val browserCallback = MediaBrowserCallback()


    /**
     * Any item whose article is null passes; an article that is present but not full is rejected
     * after playback is stopped.
     */
    override fun accept(article: ArticleData): Boolean{
        if (article.article != null && !article.article!!.isFullArticle){
            transportControls?.stop()
            serviceManager.getActiveService()?.let {
                // The section id joins year and dateString with no separator, so "Y" and "D" give
                // "YD"; the emitted section has no items, and nothing is emitted when no service
                // is active.
                emitCommand(RadioViewState.Section(SectionData("${article.article?.section?.year}${article.article?.section?.dateString}", emptyList())))
            }
            return false
        }
        return true
    }

    override fun onCleared() {
        // Subscriptions are disposed first, before the browser, controls, reading map and queue
        // are shut down.
        disposables.dispose()
        serviceConnection.browser.disconnect()
        serviceConnection.controller?.transportControls?.stop()
        serviceConnection.browser.unsubscribe("parentId", browserCallback)
        readingMapHelper.stop()
        playbackQueue?.release()
    }

    val transportControls: MediaControllerCompat.TransportControls?
        get() = transportControlsLazy.value

    fun emitUiState(state: RadioUiState) {
        stateChannel.sendValue(viewModelScope, state)
    }

    /**
     * The service has a player's loader: it becomes the queue, whose articles, pages and covers
     * the screen follows from now on (RadioStateRefObserver).
     */
    fun processDataProviderEvent(event: DataProviderEvent) {
        // A new observer bound to this view model is built for every event.
        RadioStateRefObserver(this).invoke(event)
    }

    fun emitCommand(command: RadioViewState){
        eventChannel.sendValue(viewModelScope, command)
    }

    /**
     * Leaves sectionItems null when there is no queue. Otherwise there is one row per page: its
     * title, its item count as text, and a selected flag. For example, with two pages and
     * currentPage 1, only the second row is marked selected.
     */
    fun buildSectionItems() {
        sectionItems = playbackQueue?.pageList
            ?.mapIndexed { i, it ->
                MenuItem2(0,
                    it?.title,
                    playbackQueue?.getPageItems(i)?.size.toString(),
                    playbackQueue?.currentPage == i,
                    null)
            }
            ?.let { ArrayList<MenuItem2?>(it) }
    }

    /**
     * Wraps a plain function as a LiveData observer. Equality and hash depend only on the wrapped
     * function, so two adapters around the same lambda count as one observer.
     */
    class LiveDataObserverAdapter(
        private val function: (Any?) -> Unit
    ) : Observer<Any?>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            return (other is Observer<*>) && (other is FunctionAdapter)
                    && (function == other.getFunctionDelegate())
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
    /**
     * Ignores loaded children; onCleared passes this same held instance to unsubscribe.
     */
    class MediaBrowserCallback : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(
            parentId: String,
            children: MutableList<MediaBrowserCompat.MediaItem>
        ) {
        }
    }
}
