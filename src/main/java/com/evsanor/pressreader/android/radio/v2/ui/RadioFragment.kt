/*
 * Runs a playback screen for one media item, or a home-feed variant when no issue id is given.
 * bindView reads the issue arguments and, if both are present, opens that issue. It then hooks the
 * toolbar and playback controls to listener objects built with this fragment and starts three
 * collectors over the view model's flows. It ends by sending a StartCommand. handleAction turns
 * user actions into media transport calls or queue moves, and handleViewAction handles commands
 * for the whole screen. TTS data setup is a chain of activity results keyed by request codes 10000
 * to 10002, and onDestroy releases the playback controller and then dismisses the media
 * connection.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.di5.AppRoot
import bookmarks.Bookmarks
import app.cache4.EventBus
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.radio.databinding.FragmentRadioBinding
import app.events3.DataProviderEvent
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import com.evsanor.theborneopost.android.R
import ep.odyssey.PdfDocument
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import app.downloads.OrderHelper
import app.media.MediaTypeRegistry
import radio.ClickDismissFinishListener
import radio.ConsumeTouchListener
import radio.FinishFragmentRunnable
import radio.InitRadioLambda
import radio.LifecycleStateCollector
import radio.MultiTypeCallback
import radio.ShowDefaultRunnable as NeutralButtonAction
import radio.NextClickListener
import radio.PlaybackStateHandler
import radio.ProgressHandler
import radio.PlayPauseClickListener
import radio.PreviousClickListener
import radio.RadioFragmentRunnable
import radio.RadioPlaybackCollector
import radio.RadioSeekBarListener
import radio.RadioViewStateCollector
import radio.RemainingTimeHandler
import radio.RouterClickListener
import radio.RunAfterDismissListener
import radio.RunOnDismissCallbackListener
import radio.RunOnDismissListener
import radio.ShowTocMenuListener
import radio.RewindClickListener as SkipBackClickListener
import radio.FastForwardClickListener as SkipForwardClickListener
import radio.SpeedClickListener
import radio.TtsDataCheckLambda
import timber.log.Timber
import viewutils.ViewUtils
import app.utils.ViewVisibility
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Both action handlers run inside viewModel.run, so unqualified names such as transportControls,
 * isBuffering, playbackQueue and disposables are resolved on the view model.
 */
class RadioFragment : BaseBindingFragment<FragmentRadioBinding>() {

    /**
     * Hands the generated binding's inflate function to the base class, whose binding is then
     * passed into bindView.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRadioBinding
        get() = FragmentRadioBinding::inflate

    /**
     * Created in bindView only when an activity is attached; it is the home-feed variant when the
     * arguments carry no issue cid.
     */
    var radioPagePreview: RadioPagePreview? = null
    /**
     * Only read in onDestroy, and nothing in this class assigns it.
     */
    var playbackController: OrderHelper? = null
    var articlePreviewImage: ImageView? = null
    /**
     * Assigned in onAttach; the viewModels delegate reads it on first access, so touching
     * viewModel before onAttach fails with UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    val viewModel: RadioViewModel by viewModels { viewModelProvider }

    companion object {
        @JvmStatic
        fun formatTime(seconds: Int): String {
            val min = seconds / 60
            val sec = seconds % 60
            return when (sec < 10) {
                true -> "$min:0$sec"
                false -> "$min:$sec"
            }
        }
    }

    /**
     * Logs each action's simple class name, then dispatches on its type. Transport and queue calls
     * are null-safe, so an action does nothing while the controls or queue are absent, and
     * unmatched actions fall through to Unit.
     */
    fun handleAction(action: RadioAction) {
        viewModel.run {
            Timber.tag("RadioRadioAction").d(action.javaClass.simpleName)

            when (action) {
                is RadioAction.FastForward -> {
                    if (MediaTypeRegistry.getRadio() != null) {
                        throw NullPointerException()
                    }
                    transportControls?.fastForward()
                    // After a fast-forward, playback is resumed unless the view model reports
                    // buffering.
                    if (!isBuffering) {
                        transportControls?.play()
                    }
                }
                is RadioAction.Pause -> transportControls?.let {
                    // Acts as a toggle: it pauses while isBuffering is true and calls play
                    // otherwise.
                    if (isBuffering) it.pause() else it.play()
                }
                is RadioAction.ForcePause -> transportControls?.pause()
                is RadioAction.Next -> transportControls?.skipToNext()
                is RadioAction.NextArticle -> playbackQueue?.showNext()
                is RadioAction.Previous -> transportControls?.skipToPrevious()
                is RadioAction.PreviousArticle -> playbackQueue?.showPrevious()
                is RadioAction.Rewind -> {
                    if (MediaTypeRegistry.getRadio() != null) {
                        throw NullPointerException()
                    }
                    transportControls?.rewind()
                    // Same resume rule as fast-forward: play after rewinding unless buffering.
                    if (!isBuffering) {
                        transportControls?.play()
                    }
                }
                is RadioAction.ChangeSpeed -> {
                    if (MediaTypeRegistry.getRadio() != null) {
                        throw NullPointerException()
                    }
                    // With nothing stored the default of 100 falls into the else branch, so the
                    // first press gives 150.
                    val preferences = AppRoot.getInstance().userSettings.preferences
                    // cycles 50 -> 100 -> 150 -> 200 -> 50, anything else becomes 150
                    val playbackRate = when (preferences.getInt("playback_rate_v2", 100)) {
                        50 -> 100
                        150 -> 200
                        200 -> 50
                        else -> 150
                    }
                    // The new rate is stored before the UI state is emitted, so the next press
                    // cycles on from it. The same integer goes to setPlaybackSpeed as a float, for
                    // example 150 becomes 150.0f.
                    AppRoot.getInstance().userSettings.preferences.edit().putInt("playback_rate_v2", playbackRate).apply()
                    emitUiState(RadioUiState.PlaybackRateState(playbackRate))
                    transportControls?.setPlaybackSpeed(playbackRate.toFloat())
                }
                is RadioAction.PlayArticle -> playbackQueue?.setCurrentPage(action.index)
                is RadioAction.Seek -> transportControls?.seekTo(action.position.toLong())
                else -> Unit
            }
        }
    }

    fun handleViewAction(action: RadioCommand) {
        viewModel.run {
            Timber.tag("RadioViewAction").d(action.javaClass.simpleName)

            // The service connection is read once and used by every branch below.
            val serviceConnector = serviceConnection

            if (action is RadioCommand.StartCommand) {
                // All three observers are bound to action.owner, which bindView passes as
                // viewLifecycleOwner, so they are removed when the view is destroyed.
                serviceConnector.playbackState.observe(action.owner, Observer(PlaybackStateHandler(this)))
                serviceConnector.durationSeconds.observe(action.owner, Observer(ProgressHandler(this)))
                serviceConnector.positionSeconds.observe(action.owner, Observer(RemainingTimeHandler(this)))

                // The radio is started from the screen's arguments once the media service is
                // connected.
                connectedLazy.value.observe(action.owner, Observer(InitRadioLambda(this, action.args)))

                // Emitting the stored rate at start lets the speed control show the saved value
                // before any change is made.
                val playbackRate = AppRoot.getInstance().userSettings.preferences.getInt("playback_rate_v2", 100)

                emitUiState(RadioUiState.PlaybackRateState(playbackRate))

                // throttleLast keeps only the latest DataProviderEvent in each 500 ms window and
                // delivers it on the main thread. The subscription is added to the view model's
                // disposables so it can be disposed with them.
                EventBus.toObservable(DataProviderEvent::class.java)
                    .throttleLast(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::processDataProviderEvent)
                    .also { disposables.add(it) }
            } else if (action is RadioCommand.OpenArticleCommand) {
                // The date argument must be eight digits in year-month-day order; a string that
                // does not match makes parse throw ParseException.
                val date = SimpleDateFormat("yyyyMMdd", Locale.US).parse(action.date)
                // When no matching media is found, mediaPlayer is null and the rest of this branch
                // is skipped, so nothing is tracked.
                mediaPlayer = AppRoot.getInstance().media.findByIssueIdAndDate(action.cid, date)

                mediaPlayer?.let { player ->
                    if (PdfDocument.isPDFSupported() && player.isPdfValid) {
                        playlist = Bookmarks(player, true)
                    }

                    val issue = Issue()

                    // serviceId stays unset when the item has no service name or the service
                    // manager cannot resolve it.
                    player.serviceName?.let { name ->
                        val service = AppRoot.getInstance().serviceManager.getService(name)

                        service?.let { issue.serviceId = it.serviceId }
                    }

                    issue.cid = player.cid
                    issue.title = player.title
                    issue.issueDate = player.issueDate
                    issue.publishDate = player.publishDate
                    analyticsTracker.trackListen(issue)
                }
            } else if (action is RadioCommand.TtsInstalledCommand) {
                // The command is sent with an empty Bundle and no result receiver.
                serviceConnector.controller?.sendCommand(action.command, Bundle(), null)
            } else if (action == RadioCommand.DismissCommand) {
                // The browser is disconnected before the transport is stopped.
                serviceConnector.browser.disconnect()

                serviceConnector.controller?.transportControls?.stop()
            } else if (action == RadioCommand.StopCommand && !isBuffering) {
                transportControls?.let {
                    if (isBuffering) it.pause() else it.play()
                }
            }
        }
    }

    /**
     * The order matters: the issue is opened from the arguments first, then views and listeners
     * are wired, and StartCommand is sent last, once the collectors and observers exist.
     */
    override fun bindView(binding: FragmentRadioBinding): Unit = with(binding) {

        val cid = args.getString("issue_cid")
        val date = args.getString("issue_date")
        val v = root

        ViewUtils.applyInsets(v, ViewUtils.INSET_TOP or ViewUtils.INSET_BOTTOM, false)

        // Both cid and date must be present; if either is missing, no issue is opened and the
        // home-feed preview is used when cid is null.
        if (cid != null && date != null) {
            handleViewAction(RadioCommand.OpenArticleCommand(cid, date))
        }

        activity?.let {
            radioPagePreview = if (cid == null) HomeFeedRadioPagePreview(it) else RadioPagePreview(it)
            // The preview fills its parent and is inserted at index 0 of the switcher's parent, so
            // it sits below the siblings added after it.
            radioPagePreview?.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            (articlePreviewSwitcher.parent as? ViewGroup)?.addView(radioPagePreview, 0)
        }

        articlePreviewImage = v.findViewById(R.id.article_preview_image)

        ViewVisibility.show(radioToolbar)
        ViewVisibility.show(playbackControlStatus)

        radioToolbarToc.setOnClickListener(ShowTocMenuListener(this@RadioFragment))
        radioToolbarClose.setOnClickListener(RouterClickListener(this@RadioFragment))
        playbackControlPlay.setOnClickListener(PlayPauseClickListener(this@RadioFragment))
        playbackControlNext.setOnClickListener(NextClickListener(this@RadioFragment))
        playbackControlPrev.setOnClickListener(PreviousClickListener(this@RadioFragment))
        playbackControlSkip15.setOnClickListener(SkipForwardClickListener(this@RadioFragment))
        playbackControlRewind15.setOnClickListener(SkipBackClickListener(this@RadioFragment))
        playbackControlSpeed.setOnClickListener(SpeedClickListener(this@RadioFragment))
        radioPlaybackProgress.setOnSeekBarChangeListener(RadioSeekBarListener(this@RadioFragment))
        root.setOnTouchListener(ConsumeTouchListener())

        viewModel.run {
            // Each collector runs in its own coroutine in the view lifecycle scope, so all three
            // are cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { LifecycleStateCollector(viewLifecycleOwner, stateFlow, this@RadioFragment).collect() }
            viewLifecycleOwner.lifecycleScope.launch { RadioPlaybackCollector(viewLifecycleOwner, commandFlow, this@RadioFragment).collect() }
            viewLifecycleOwner.lifecycleScope.launch { RadioViewStateCollector(viewLifecycleOwner, eventFlow, this@RadioFragment).collect() }
        }

        viewModel.ttsInstalledLazy.value.observe(viewLifecycleOwner, Observer(TtsDataCheckLambda(this@RadioFragment)))

        viewModel.playerLazy.value.observe(viewLifecycleOwner, Observer(MultiTypeCallback(0, this@RadioFragment)::accept))

        // StartCommand receives the view lifecycle owner, which scopes the service observers to
        // this view.
        handleViewAction(RadioCommand.StartCommand(viewLifecycleOwner, args))
    }

    /**
     * Builds a dialog that cannot be cancelled and has no title, so the user must press a button.
     * The third button takes its label from negativeButton; when that is null the neutral button
     * gets no text, and AlertDialog does not show a button without text.
     */
    fun showConfirmDialog(
        message: String,
        positiveBtn: String,
        negativeButton: String?,
        onDoAction: Runnable,
        onCancelAction: Runnable,
        onAuxAction: NeutralButtonAction?
    ) {
        // Does nothing while isFinishing is true, so no dialog is built for a screen that is going
        // away.
        if (isFinishing) {
            return
        }

        AlertDialog
            .Builder(requireActivity())
            .apply {
                setTitle(null)
                setMessage(message)
                setCancelable(false)
                setNegativeButton(getString(R.string.btn_cancel), RunAfterDismissListener(onCancelAction))
                setPositiveButton(positiveBtn, RunOnDismissListener(onDoAction))
                setNeutralButton(negativeButton, RunOnDismissCallbackListener(onAuxAction))
                show()
            }
    }

    /**
     * Routes a Pause action through handleAction, then launches the system TTS data installer. If
     * no activity can handle the intent, the error is logged and a dialog is shown instead, whose
     * only button uses ClickDismissFinishListener.
     */
    fun startTtsInstall(requestCode: Int) {
        Intent().run {
            action = "android.speech.tts.engine.INSTALL_TTS_DATA"

            try {
                handleAction(RadioAction.Pause.INSTANCE)
                startActivityForResult(this, requestCode)
            } catch (e: ActivityNotFoundException) {
                Timber.tag("RadioFragment").e(e)
                AlertDialog
                    .Builder(requireActivity())
                    .apply {
                        setTitle(R.string.error_dialog_title)
                        setMessage(R.string.error_tts_not_supported)
                        setCancelable(false)
                        setNegativeButton(getString(R.string.btn_cancel), ClickDismissFinishListener(this@RadioFragment))
                        show()
                    }
            }
        }
    }

    /**
     * Request codes form a chain. 10000 means installation returned, and the view model is told
     * TTS is installed. 10001 launches the data check under 10002, and only logs a failure to
     * start it. 10002 reads the check's result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            10000 -> handleViewAction(RadioCommand.TtsInstalledCommand())
            10001 ->
                runCatching {
                    startActivityForResult(Intent("android.speech.tts.engine.CHECK_TTS_DATA"), 10002)
                }.onFailure { Timber.e(it) }
            10002 -> {
                // The check activity reports success with CHECK_VOICE_DATA_PASS. Any other result
                // asks the user to confirm.
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    handleViewAction(RadioCommand.TtsInstalledCommand())
                } else {
                    // Positive runs RadioFragmentRunnable, cancel runs FinishFragmentRunnable, and
                    // there is no third button because both its label and action are null.
                    showConfirmDialog(getString(R.string.tts_not_installed),
                        getString(R.string.btn_ok),
                        null,
                        RadioFragmentRunnable(this),
                        FinishFragmentRunnable(this),
                        null)
                }
            }
        }

        // The base class still receives every result, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The view-model factory comes from AppRoot, which builds the view models by hand.
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The controller's disposables are disposed and its callback cleared so it no longer
        // refers to anything after the fragment is destroyed.
        playbackController?.let {
            it.disposables.dispose()
            if (it.callback != null) {
                it.callback = null
            }
        }

        // Dismissing disconnects the media browser and stops playback, and it runs after the base
        // class has finished onDestroy.
        handleViewAction(RadioCommand.DismissCommand)
    }
}
