/*
 * Drives a shared publications hub view model for an OEM home screen: it asks for location and
 * push permissions, sends the user to newspapers or the publications picker, and shows a
 * placeholder that prompts the user to choose publications. bindViewModel seeds the view model
 * once, subscribes it to bus events and to the publications stream, starts loading, and then calls
 * the subclass hook onHomeLoaded. The subscriptions are held in the view model's
 * compositeDisposable, so they outlive this fragment's view. Choosing publications uses request
 * code 41001, which handleResult matches to close the hub and reload. The lateinit collaborators
 * must be set before the methods that read them run.
 */
package com.evsanor.pressreader.android.oem.home.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import app.ads.views.AdvertisementFramework

import app.events2.ManualSignInEvent as AuthStateEvent

import banners.BannerRegistry

import app.cache4.EventBus

import app.config.AppConfig
import app.config.AppSettings
import app.config.DisplayUtils

import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R

import app.reading2.BookmarkEvent
import app.events2.CatalogItemsEvent
import app.events2.CatalogItemsLoadedEvent
import app.events2.PublicationFavoriteChangedEvent
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent

import app.feed.MultiActionClickListener

import app.collections.ui.ActionResultLambda
import app.hubstate.ReloadIfClosedLambda

import app.hotspot.HotspotManager

import hub.AuthStateHandler
import hub.BookmarkHandler
import app.hubstate.RefreshOnEventLambda
import app.hubstate.PermissionState
import hub.LoadCompletedCallback
import hub.LoadErrorHandler
import app.hubstate.PublicationsHubViewModel
import app.hubstate.RefreshTask
import app.hubstate.LoadingStateLambda
import app.hubstate.ReloadOnEventLambda

import app.catalog.items.LibrarySection

import app.router.Navigator

import app.oem.home.OemHomePermissionCallback

import permissions.PermissionType

import push.PushPermissionState

import app.downloads.Resource

import app.ui4.ResultHandler

import app.browse.CompositeAnalyticsTracker

import app.ui2.ContentBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements ResultHandler through handleResult, which acts on request code 41001 only; subclasses
 * supply onHomeLoaded.
 */
abstract class BaseOemHomeFragment : BaseFragment(), ResultHandler {

    lateinit var advertisementViewBuilder: AdvertisementFramework

    /**
     * The viewModels factoryProducer reads this lazily, so it must be assigned before viewModel is
     * first accessed, or the lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var appConfiguration: AppConfig

    lateinit var homeRouter: BannerRegistry

    lateinit var navigationController: Navigator

    lateinit var serviceManager: ServiceManager

    lateinit var hotzoneController: HotspotManager

    /**
     * Its preferences supply the show_notifications_request flag, true by default, which gates the
     * LOCATION request in bindViewModel.
     */
    lateinit var userSettings: AppSettings

    lateinit var analyticsTracker: CompositeAnalyticsTracker

    @JvmField
    var loadingStatusView: LoadingStatusView? = null

    /**
     * Host for the empty-state prompt; while it is null, setEmptyStateVisible does nothing.
     */
    @JvmField
    var containerView: ViewGroup? = null

    @JvmField
    var emptyStateTextSize = 12f

    @JvmField
    var emptyStatePadding = 20f

    @JvmField
    var feedLoaded = false

    @JvmField
    val disposables = CompositeDisposable()

    /**
     * Scoped to this fragment and created on first access through viewModelProvider, so noFeed and
     * the subscriptions in its compositeDisposable outlive the fragment's view.
     */
    val viewModel: PublicationsHubViewModel by viewModels(factoryProducer = { viewModelProvider })

    /**
     * Acts only on request code 41001, the code showPublicationsSelection passes: the hub is
     * marked Closed, reloadPublications runs at once and a RefreshTask follows three seconds
     * later. Returns false for every code, 41001 included.
     */
    final override fun handleResult(controller: BaseFragment, resultCode: Int, intent: Intent?): Boolean {
        if (controller.requestCode == 41001) {
            val viewModel = viewModel
            viewModel.state = PublicationsHubViewModel.HubState.Closed

            // Runs the reload action once more after a short delay
            val disposable = Completable.complete()
                .delay(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RefreshTask(viewModel))
            // Storing the delayed reload in the view model's compositeDisposable ties its lifetime
            // to the view model rather than to this fragment's view.
            viewModel.compositeDisposable.add(disposable)
            viewModel.reloadPublications()
        }
        return false
    }

    /**
     * Reads the no_feed argument and falls back to false when it is absent; openNewspaper opens
     * the hub with it set to true.
     */
    val isNoFeed: Boolean
        get() = args.getBoolean("no_feed", false)

    /**
     * Can be called repeatedly: setup runs only while viewModel.noFeed is still null, but
     * onHomeLoaded is invoked on every call.
     */
    fun bindViewModel() {
        val viewModel = viewModel
        val noFeed = isNoFeed
        // Initialises the view model only once
        if (viewModel.noFeed == null) {
            viewModel.noFeed = noFeed
            val appConfiguration = viewModel.appConfiguration
            // The feed is hidden when no_feed was passed or when the build has no news feed API;
            // for example, no_feed false with NewsFeedApi.None still gives hideFeed true.
            viewModel.hideFeed = noFeed || appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.None
            viewModel.hubLiveData.value = Resource.Loading(isRetrying = false)

            // LinkedHashSet keeps insertion order, so LOCATION, when added, comes before PUSH.
            val permissions = LinkedHashSet<PermissionType>()
            if (appConfiguration.featureFlags.isHotspotsEnable &&
                userSettings.preferences.getBoolean("show_notifications_request", true)
            ) {
                permissions.add(PermissionType.LOCATION)
            }
            // PUSH is considered only on API 33 and above; adding it also sets
            // PushPermissionState.requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && viewModel.showRequestNotificationPermissionUseCase.shouldRequestNotifications()) {
                permissions.add(PermissionType.PUSH)
                PushPermissionState.requested = true
            }
            // Published even when the set is empty, so observers always receive a
            // PermissionsNeeded value on first setup.
            viewModel.stateLiveData.value = PermissionState.PermissionsNeeded(permissions)

            // Each stream below is observed on the main thread and kept in the view model's
            // compositeDisposable; because of the noFeed guard, each one is subscribed once per
            // view model, however often the view is rebuilt.
            val subscriptions = viewModel.compositeDisposable
            subscriptions.add(
                EventBus.listen(CatalogItemsEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RefreshOnEventLambda(viewModel)::invoke)
            )
            subscriptions.add(
                EventBus.listen(CatalogItemsLoadedEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ActionResultLambda(1, viewModel)::invoke)
            )
            subscriptions.add(
                EventBus.listen(PublicationFavoriteChangedEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ReloadIfClosedLambda(viewModel)::invoke)
            )
            subscriptions.add(
                EventBus.listen(ServicePairEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ReloadOnEventLambda(viewModel)::invoke)
            )
            subscriptions.add(
                EventBus.listen(ServiceFlagEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoadingStateLambda(viewModel)::invoke)
            )
            subscriptions.add(
                EventBus.listen(AuthStateEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AuthStateHandler(viewModel))
            )
            subscriptions.add(
                EventBus.listen(BookmarkEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(BookmarkHandler(viewModel))
            )
            // The publications stream hands results to LoadCompletedCallback and errors to
            // LoadErrorHandler.
            subscriptions.add(
                viewModel.createPublicationsObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoadCompletedCallback, LoadErrorHandler(viewModel))
            )
            // Runs after every subscription above is registered, so those streams are already
            // subscribed when loading begins.
            viewModel.loadContent()
        }
        onHomeLoaded()
    }

    /** The "choose publications" button's action: opens the selection (edit mode when [active]). */
    fun setActive(active: Boolean) = showPublicationsSelection(active)

    /**
     * In edit mode the bundle carries MODE_KEY set to MODE_EDIT_PUBLICATIONS; otherwise it stays
     * empty. Request code 41001 is the value handleResult checks for.
     */
    fun showPublicationsSelection(editMode: Boolean) {
        val bundle = Bundle()
        if (editMode) {
            bundle.putString("MODE_KEY", "MODE_EDIT_PUBLICATIONS")
        }
        pageController.openPublicationsSelection(dialogRouter, bundle, 41001).setCustomTargetController(this)
    }

    /**
     * Acts only for NEWSPAPER sections. With a cid the issue opens directly, with the date
     * formatted as yyyyMMdd in Locale.US or null, and the method returns before analytics is
     * tracked.
     */
    fun openNewspaper(type: LibrarySection.Type, cid: String?, date: Date?) {
        if (type != LibrarySection.Type.NEWSPAPER) return

        cid?.let { _guid ->
            pageController.openNewspaper(dialogRouter, _guid, null, date?.let { _date -> SimpleDateFormat("yyyyMMdd", Locale.US).format(_date) }, -1)
            return
        }

        // Without a cid, nothing happens unless a service is current and the loaded hub data lists
        // at least one newspaper.
        if (serviceManager.currentService() == null) return

        val items = viewModel.hubLiveData.value?.data?.newspapers ?: emptyList()
        if (items.isEmpty()) return

        // Multi-title builds always open the hub without a feed. In single-title mode
        // hasMultipleIssues decides: true opens that same hub, false lists the first newspaper's
        // issues under the other_issues title, and null opens nothing.
        if (!viewModel.appConfiguration.oemBuildParams.singleTitleMode) {
            val args = Bundle()
            args.putBoolean("no_feed", true)
            pageController.openHub(dialogRouter, args)
        } else {
            val hasFavorites = viewModel.hasMultipleIssues.value
            if (hasFavorites != null) {
                if (hasFavorites) {
                    val args = Bundle()
                    args.putBoolean("no_feed", true)
                    pageController.openHub(dialogRouter, args)
                } else {
                    val newspaper = items.first().newspaper
                    pageController.showIssues(
                        dialogRouter,
                        newspaper.cid,
                        null,
                        newspaper.issueDate?.let {
                            SimpleDateFormat(
                                "yyyyMMdd",
                                Locale.US
                            ).format(it)
                        },
                        false,
                        -1,
                        resources.getString(R.string.other_issues),
                        false,
                        false
                    )
                }
            }
        }
        // Reached by every path past the early returns, including the single-title case where
        // hasMultipleIssues is null and nothing opened; skipped when the fragment has no activity.
        activity?.also { analyticsTracker.trackOpenPublications(it) }
    }

    fun handlePermissions(permissions: LinkedHashSet<PermissionType>) {
        // The listener for the permissions result key is registered on dialogRouter before any
        // dialog is shown; when dialogRouter is null, no listener is registered.
        dialogRouter?.setFragmentResultListener("permissions", OemHomePermissionCallback(permissions, this, 0))

        // At most one dialog is shown per call: PUSH takes precedence over LOCATION, and an empty
        // set shows none.
        if (permissions.contains(PermissionType.PUSH)) {
            navigationController.showGenericDialog(dialogRouter)
        } else if (permissions.contains(PermissionType.LOCATION)) {
            navigationController.showGeofencingPermission(dialogRouter)
        }
    }

    /**
     * Showing builds the prompt only when the container has no children, so repeated calls add no
     * duplicates; hiding removes all children, so the next show rebuilds the prompt.
     */
    fun setEmptyStateVisible(isVisible: Boolean) {
        val container: ViewGroup = containerView ?: return

        container.isVisible = isVisible
        if (isVisible && container.childCount == 0) {
            val builder = ContentBuilder(container.context, 0)
            builder.addIcon(
                iconResId = R.drawable.home_choose_publications,
                bottomMargin = DisplayUtils.dpToPx(30),
                color = ContextCompat.getColor(requireContext(), R.color.colorOnSecondary),
            )
            val textSize = DisplayUtils.dpToPx(24)
            // The top margin is 20 density-scaled pixels, for example 40 px at density 2,
            // truncated by toInt below.
            val paddingTop = 20 * DisplayUtils.density
            val textColor = ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
            builder.addText(
                textValue = R.string.oem_home_choose_publications_text,
                topMargin = paddingTop.toInt(),
                color = textColor,
                textSize = textSize.toFloat()
            )
            val onClickListener = MultiActionClickListener(2, this)
            val width = DisplayUtils.dpToPx(315)
            val button: MaterialButton = builder.createButton(
                R.string.onboarding_intro_choose,
                R.attr.materialButtonStyle,
                builder.resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat(),
                builder.defaultTextColor,
                0,
                0,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                R.id.choose_publication,
                onClickListener
            )
            builder.container.addView(button)
            val content = builder.container
            content.gravity = Gravity.CENTER
            // MATCH_PARENT for both width and height lets the centred content fill
            // the container.
            content.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            container.addView(content)
        } else if (!isVisible) container.removeAllViews()
    }

    /**
     * Subclass hook called at the end of every bindViewModel call, after the first-time setup
     * whenever that setup runs.
     */
    abstract fun onHomeLoaded()
}
