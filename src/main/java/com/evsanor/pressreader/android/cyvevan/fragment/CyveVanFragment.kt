/*
 * Shows hotspots on a Google map with a sliding list panel and a search box, laid out differently
 * on tablets and phones. onViewCreated builds the views, creates hotspotState and asks the MapView
 * for its map. loadHotspots fetches clusters for the visible region on a background AsyncTask,
 * flattens and sorts them, then fills the list adapter and draws markers in onPostExecute.
 * applySearch either reloads the region or fetches bounds for a pattern and moves the camera.
 * searchTask is shared by both paths so at most one fetch is in flight, and every use of googleMap
 * is null-checked.
 */
package com.evsanor.pressreader.android.cyvevan.fragment

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import app.ui2.ComponentCallbacksListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.gson.JsonElement
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evsanor.pressreader.android.flow.base.FlowParams
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker
import com.evsanor.pressreader.android.cyvevan.view.MapWrapperLayout
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.DisplayUtils
import app.geo.CoordinateBounds
import an.HotSpotMarkerActions
import cyvevan.ui.RefreshRunnable
import cyvevan.ui.HotspotInfoWindow
import cyvevan.ui.HotspotTipsPresenter
import cyvevan.ui.IgnoreErrorHandler
import cyvevan.ui.MapReadyCallback
import cyvevan.ui.RendererVersionLogger
import app.cyvevan.HotSpotListAdapter
import io.reactivex.Single
import java.util.Locale
import javax.inject.Inject
import kotlin.math.floor
import kotlin.math.ln
import app.router.NavigationBarController
import app.reading.ArticleViewMode
import app.search3.SearchAdapter
import app.catalog2.HotSpotListMapper
import app.catalog2.SponsorshipApi
import timber.log.Timber
import app.utils.ViewVisibility
import viewutils.ViewUtils

/**
 * View fields stay null until onViewCreated and its setup helpers assign them, so every access
 * goes through a safe call.
 */
class CyveVanFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var appConfiguration: AppConfig

    /**
     * Null until the map is assigned; applySearch returns early while it is null, and the other
     * methods skip their map work.
     */
    var googleMap: GoogleMap? = null
    /**
     * Holds a location restored from saved state only until onViewCreated moves it into
     * hotspotState and clears it.
     */
    var myLocation: Location? = null

    /**
     * Holds the user's location, the loaded markers and the selected marker; the list adapter is
     * built with this same object, so changes here are seen by the list.
     */
    var hotspotState: HotSpotMarkerActions? = null

    /**
     * Shared by applySearch and loadHotspots; each cancels the previous task before starting its
     * own, and onPostExecute returns early when cancelled, so a stale result never reaches the map
     * or list.
     */
    var searchTask: AsyncTask<Void, Void, Any>? = null

    var listView: RecyclerView? = null
    var switchButton: FloatingActionButton? = null
    var headerText: TextView? = null
    var updateView: View? = null
    var listContainer: ViewGroup? = null
    var emptyView: View? = null
    var mapInfoView: View? = null

    var mapWrapperLayout: MapWrapperLayout? = null

    var infoWindow: HotspotInfoWindow? = null
    var tooltip: HotspotTipsPresenter? = null
    var searchView: SearchView? = null
    var homeIcon: ImageView? = null

    /**
     * The last applied query; applySearch ignores a repeat of it, and onSaveInstanceState stores
     * it so a recreated view restores the search text.
     */
    var searchPattern: String? = null
    var mapView: MapView? = null
    lateinit var flowRouterFragment: FlowRouterFragment

    var toolbar: Toolbar? = null

    /**
     * Cleared when the fragment has arguments; when false, a newly found location is stored but
     * the camera is not moved to it.
     */
    var autoCenter = true

    /**
     * Forwards low-memory calls to the MapView; registered in onAttach and unregistered in
     * onDetach.
     */
    val componentCallbacks: ComponentCallbacksListener = object : ComponentCallbacksListener() {
        override fun onLowMemory() {
            mapView?.onLowMemory()
        }
    }

    /**
     * Sets the view to GONE and the switch button to the shrink icon only when the animation ends;
     * a cancelled animation leaves the view visible.
     */
    class ViewHideListener(private val view: View, private val fragment: CyveVanFragment) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Do nothing
        }

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
            fragment.switchButton?.setImageResource(R.drawable.mm_shrink)
        }

        override fun onAnimationCancel(animation: Animator) {
            // Do nothing
        }

        override fun onAnimationRepeat(animation: Animator) {
            // Do nothing
        }
    }

    /**
     * Same as ViewHideListener but only hides the group, with no icon change.
     */
    class GroupHideListener(private val group: ViewGroup) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Do nothing
        }

        override fun onAnimationEnd(animation: Animator) {
            group.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
            // Do nothing
        }

        override fun onAnimationRepeat(animation: Animator) {
            // Do nothing
        }
    }

    /**
     * Does nothing without a map or when the query equals the current pattern. A blank query
     * reloads the visible region; otherwise a background search returns a pair of bounds and
     * hotspot, and the camera is moved to fit it.
     */
    fun applySearch(query: String?) {
        if (googleMap == null) return
        if (query == searchPattern) return

        searchPattern = query

        if (TextUtils.isEmpty(query)) {
            loadHotspots(googleMap?.cameraPosition)
        } else {
            // Cancelling here makes the old task's onPostExecute return early instead of moving
            // the camera.
            searchTask?.cancel(true)
            // the zoom level is read on the UI thread before the search starts
            val zoomLevel = googleMap?.maxZoomLevel?.toInt()
            searchTask = object : AsyncTask<Void, Void, Any>() {
                override fun doInBackground(vararg params: Void?): Any? {
                    return try {
                        // Reads the searchPattern field at run time, not the query argument; if
                        // that call fails the error is logged and null falls through to a region
                        // reload.
                        SponsorshipApi.searchHotZoneClustersWithBounds(hotspotState?.location, zoomLevel ?: 0, searchPattern).blockingGet()
                    } catch (t: Throwable) {
                        Timber.tag("filterLocations").e(t)
                        null
                    }
                }

                override fun onPostExecute(coordinates: Any?) {
                    if (isCancelled) return
                    // The first element is taken as CoordinateBounds and the second as a
                    // HotSpotInfo; a null pair or null bounds goes to the region reload.
                    val result = coordinates as Pair<*, *>?
                    if (result?.first != null) {
                        val hotspot = result.second as HotSpotInfo
                        val latLngBound = result.first as CoordinateBounds
                        run {
                            val southEast = latLngBound.southWest.longitude
                            val northWest = latLngBound.northEast.longitude
                            // Example: southwest longitude 170 and northeast longitude -170 give a
                            // span of -340, which becomes 20 after adding 360.
                            var longitudeSpan = northWest - southEast
                            // the bounds cross the antimeridian
                            if (longitudeSpan < 0) {
                                longitudeSpan += 360
                            }
                            // Zoom at which the span fits the view width, using 256 px world
                            // tiles. Example: width 1024 px and span 90 give 1024*360/90/256 = 16,
                            // log2 16 = 4, floor 4. A width of 0 gives ln(0), negative infinity,
                            // which never beats the minimum zoom.
                            val zoomToCluster = floor(ln((mapView?.width ?: 0) * 360 / longitudeSpan / 256) / ln(2.0))
                            val preferredPosition = hotspotState?.location
                            val gBounds = LatLngBounds(LatLng(latLngBound.southWest.latitude, latLngBound.southWest.longitude),
                                    LatLng(latLngBound.northEast.latitude, latLngBound.northEast.longitude))
                            val map = googleMap
                            if (map != null) {
                                // Fits the bounds with 40 dp padding when that zoom is above the
                                // map's minimum; otherwise centres at minimum zoom on the user's
                                // location if the bounds contain it, else on the returned hotspot.
                                map.moveCamera(if (zoomToCluster > map.minZoomLevel) {
                                    CameraUpdateFactory.newLatLngBounds(gBounds, DisplayUtils.dpToPx(40))
                                } else if (preferredPosition != null &&
                                        gBounds.contains(LatLng(preferredPosition.latitude, preferredPosition.longitude))) {
                                    CameraUpdateFactory.newCameraPosition(CameraPosition(
                                            LatLng(preferredPosition.latitude, preferredPosition.longitude), map.minZoomLevel, 0f, 0f))
                                } else {
                                    CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(
                                            hotspot.latitude, hotspot.longitude), map.minZoomLevel, 0f, 0f))
                                })
                            }
                        }
                    } else {
                        // full search without bounds filter
                        loadHotspots(googleMap?.cameraPosition)
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Both branches reset the home icon to the menu icon. Hiding animates only when the list panel
     * is visible; passing false hides the panel, info view and switch icon at once with no
     * animation.
     */
    fun animateListPanel(toHide: Boolean) {
        homeIcon?.setImageResource(R.drawable.ic_menu_24dp)
        if (toHide) {
            val view = listContainer
            if (view != null && view.visibility == View.VISIBLE) {
                mapInfoView?.let {
                    // Fades the info view to alpha 0 over 500 ms; its listener then sets GONE and
                    // the shrink icon.
                    with(ObjectAnimator.ofFloat(it, View.ALPHA, 0f).setDuration(500)) {
                        addListener(ViewHideListener(it, this@CyveVanFragment))
                        start()
                    }
                }

                listContainer?.let {
                    // Slides the panel left by its measured width over 500 ms from its current
                    // offset, so it ends fully off screen before GroupHideListener hides it.
                    with(ObjectAnimator.ofFloat(it,
                            View.TRANSLATION_X, it.translationX, -it.measuredWidth.toFloat()).setDuration(500)) {
                        addListener(GroupHideListener(it))
                        start()
                    }
                }
            }
        } else {
            mapInfoView?.visibility = View.GONE
            switchButton?.setImageResource(R.drawable.mm_shrink)
            listContainer?.visibility = View.GONE
        }
    }

    /**
     * Must run after hotspotState is created, since the adapter is built with it; loadHotspots
     * later casts this adapter to HotSpotListAdapter.
     */
    fun setupListView(view: View) {
        listView = view.findViewById(R.id.listview)
        listView?.layoutManager = LinearLayoutManager(activity)
        emptyView = view.findViewById(R.id.listview_emptyview)
        headerText = view.findViewById(R.id.listview_header_text)
        updateView = view.findViewById(R.id.update_hotspot_list)

        listView?.adapter = HotSpotListAdapter(activity, hotspotState)

        switchButton = view.findViewById(R.id.listview_switch)
        // The switch button is shown only on tablets; phones toggle the panel through the home
        // icon.
        if (DisplayUtils.isTablet()) {
            switchButton?.show()
        } else {
            switchButton?.hide()
        }
        switchButton?.setOnClickListener { toggleListVisibility(this@CyveVanFragment) }
    }

    /**
     * On tablets the search view comes from a stub inflated here; on phones onViewCreated inflates
     * the toolbar stub before this runs.
     */
    fun setupSearchView(view: View) {
        if (DisplayUtils.isTablet()) {
            view.findViewById<ViewStub>(R.id.searchStub).inflate()
        }
        homeIcon = view.findViewById(R.id.toolbarIconHome)

        // Without a home icon in the layout, a detached ImageView is used so later icon and click
        // calls still have a target; it is not added to any layout here.
        if (homeIcon == null) {
            homeIcon = ImageView(activity)
        }

        homeIcon?.setOnClickListener { toggleListVisibility(this@CyveVanFragment) }

        searchView = view.findViewById(R.id.search)

        searchView?.let {
            val view = view.findViewById<ViewGroup>(R.id.rootView)
            view?.addView(it.createTintView())
            // Closing the search animates the list panel out.
            it.setListener(object : SearchView.CloseListener() { override fun onClose() = animateListPanel(true) })
            it.setResetTextOnBack(true)
            it.setHint(AppRoot.getInstance().context.getString(R.string.search_hotspots))
            it.setOnQueryTextListener(object : SearchView.QueryTextListener() {
                // Submitting trims characters up to and including space, then applies the search.
                override fun onQueryTextSubmit(s: String) {
                    applySearch(s.trim { it <= ' ' })
                }

                // Typing alone triggers no search; only when the text becomes blank is the empty
                // query applied, which reloads the visible region.
                override fun onQueryTextChange(text: String) {
                    if (TextUtils.isEmpty(text.trim { it <= ' ' })) {
                        applySearch(text.trim { it <= ' ' })
                    }
                }
            })

            // Puts a restored pattern back in the box without submitting it; searchPattern already
            // holds it, so applySearch would ignore it anyway.
            if (!TextUtils.isEmpty(searchPattern)) {
                it.setQuery(searchPattern, false)
            }
            it.setIconifiedByDefault(false)
        }
    }

    /**
     * Cancels any running fetch, shows the update indicator, fetches clusters for the visible
     * region on a background thread, then on the UI thread replaces all markers and list items and
     * hides the indicator.
     */
    fun loadHotspots(position: CameraPosition?) {
        // cancel previous search task if any
        searchTask?.cancel(true)
        // Zoom and visible region are read here on the UI thread before the task starts; a null
        // zoom is sent as 0, and a null region skips the request.
        val zoomLevel: Int? = position?.zoom?.toInt()
        val bounds = googleMap?.projection?.visibleRegion

        updateView?.visibility = View.VISIBLE

        searchTask = object : AsyncTask<Void, Void, Any>() {
            // Written by doInBackground and read by onPostExecute; the return value is always
            // null, so these fields carry the result.
            var hotspots: ArrayList<HotSpotInfoMarker>? = null
            var filtered: MutableList<HotSpotInfoMarker>? = null
            var count: Int = 0

            override fun doInBackground(vararg params: Void?): Any? {
                val region = bounds?.let {
                    val northEast = it.latLngBounds.northeast
                    val southWest = it.latLngBounds.southwest
                    try {
                        SponsorshipApi.searchHotZoneClusters(hotspotState?.location, zoomLevel ?: 0,
                                northEast.latitude, northEast.longitude, southWest.latitude, southWest.longitude, searchPattern).blockingGet() as JsonElement?
                    } catch (t: Throwable) {
                        Timber.e(t)
                        null
                    }
                }

                // A failed request, a cancelled task or a response that is not a JSON array leaves
                // hotspots null, which onPostExecute treats as no results.
                if (region == null || isCancelled || !region.isJsonArray) {
                    return null
                }
                val itemsArray = region.asJsonArray
                if (itemsArray != null && itemsArray.size() > 0) {
                    val size = itemsArray.size()
                    hotspots = ArrayList(size)
                    for (i in 0 until size) {
                        val item = HotSpotInfoMarker(itemsArray.get(i).asJsonObject)
                        // count sums locationsTotal over all items, so it is the number of
                        // locations, not of clusters.
                        count += item.locationsTotal
                        hotspots?.add(item)
                    }
                    // When count differs from the item count, some items are clusters. Example:
                    // items with totals 3 and 1 give count 4, not 2, so each item is added
                    // followed by its moreLocations entries.
                    if (count != size) {
                        filtered = ArrayList(count)
                        hotspots?.forEach {
                            filtered?.add(it)
                            it.moreLocations?.forEach { location ->
                                filtered?.add(location as HotSpotInfoMarker)
                            }
                        }
                    } else {
                        filtered = hotspots
                    }

                    // sort all of our hotspots
                    filtered?.sortWith(Comparator(HotSpotOrderComparator))
                }
                return null
            }

            // Returns at once when cancelled, leaving the map and list unchanged.
            override fun onPostExecute(result: Any?) {
                if (isCancelled) {
                    return
                }

                // Markers and map are cleared before the new data is applied, so a failed load
                // leaves an empty map.
                hotspotState?.markers = ArrayList()
                googleMap?.clear()

                val loadedHotspots = hotspots
                // The map keeps only top-level items, while the list gets the flattened and sorted
                // entries.
                if (loadedHotspots != null && filtered != null) {
                    hotspotState?.markers = loadedHotspots
                    with(listView?.adapter as HotSpotListAdapter) {
                        this.markers = filtered ?: ArrayList()
                    }
                }

                updateHotspotList()

                val markers = hotspotState?.markers
                // With no markers the list is hidden, the selection cleared and the header shows 0
                // of 0.
                if (markers != null && markers.isEmpty()) {
                    listView?.visibility = View.GONE
                    hotspotState?.selectedMarker = null
                    headerText?.text = AppRoot.getInstance().context.getString(R.string.showing_count_total, "0", "0")
                            .uppercase(Locale.getDefault())
                } else {
                    // The header shows the adapter's item count and the location total,
                    // upper-cased in the default locale.
                    headerText?.text = AppRoot.getInstance().context.getString(R.string.showing_count_total,
                            listView?.adapter?.itemCount.toString(), count.toString()).uppercase(Locale.getDefault())
                    listView?.visibility = View.VISIBLE
                    emptyView?.visibility = View.GONE

                    // draw on a map
                    (listView?.adapter as HotSpotListAdapter).markers.forEachIndexed { index, hotspot ->
                        val map = googleMap
                        hotspot.marker = if (map != null) {
                            val context = requireContext()
                            // Disabled items use the off icon, single or group by locationsTotal;
                            // enabled restricted items use the restricted icon the same way;
                            // enabled unrestricted items use the on icon whatever their count.
                            val iconRes = if (hotspot.enabled) {
                                if (hotspot.restricted) {
                                    if (hotspot.locationsTotal > 1) R.drawable.mm_hotspots_restricted else R.drawable.mm_hotspot_restricted
                                } else {
                                    R.drawable.mm_hotspots_on
                                }
                            } else {
                                if (hotspot.locationsTotal > 1) R.drawable.mm_hotspots_off else R.drawable.mm_hotspot_off
                            }
                            // The drawable is converted to a bitmap because marker icons take a
                            // bitmap descriptor; a missing drawable makes the non-null assertion
                            // throw.
                            val bitmap = ResourcesCompat.getDrawable(context.resources, iconRes, null)?.toBitmap()
                            val markerOptions = MarkerOptions()
                                    .title(hotspot.title)
                                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap!!))
                                    .position(LatLng(hotspot.latitude, hotspot.longitude))
                            map.addMarker(markerOptions)
                        } else null
                        // The selected hotspot gets its info window reopened and its list row
                        // scrolled into view after each reload.
                        if (hotspot == hotspotState?.selectedMarker) {
                            hotspot.marker?.showInfoWindow()
                            listView?.scrollToPosition(index)
                        }
                    }
                }

                updateView?.visibility = View.GONE
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Zoom 10 with no tilt or bearing.
     */
    fun moveToLocation(location: Location) {
        val trackPosition = LatLng(location.latitude, location.longitude)
        googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(trackPosition, 10f, 0f, 0f)))
    }

    /**
     * Posts a RefreshRunnable for this fragment to the UI thread; used after loads and after
     * selecting a marker.
     */
    fun updateHotspotList() {
        activity?.runOnUiThread(RefreshRunnable(this))
    }

    /**
     * The lateinit fields are filled from AppRoot here, so they must not be read before the
     * fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.registerComponentCallbacks(componentCallbacks)
        AppRoot.getInstance().uiTracker.attachActivity(requireActivity())

        // The lateinit fields are usable only after these assignments.
        viewModelFactory = AppRoot.getInstance().viewModelFactoryProvider.get()
        appConfiguration = AppRoot.getInstance().appConfiguration
    }

    /**
     * Pairs with the registration in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        activity?.unregisterComponentCallbacks(componentCallbacks)
    }

    /**
     * Back first leaves an open child flow, then on phones closes a visible list panel; returns
     * false when neither applies.
     */
    override fun handleBack(): Boolean {
        if (flowRouterFragment.hasChildFragments()) {
            flowRouterFragment.goBack()
            return true
        } else if (listContainer?.visibility == View.VISIBLE && !DisplayUtils.isTablet()) {
            animateListPanel(true)
            return true
        }
        return false
    }

    /**
     * Only restores saved values; the location is handed to hotspotState in onViewCreated, once
     * that object exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        savedInstanceState?.apply {
            if (containsKey(KEY_LAST_MY_LOCATION))
                myLocation = get(KEY_LAST_MY_LOCATION) as Location?
            if (containsKey(KEY_LAST_SEARCH_PATTERN))
                searchPattern = getString(KEY_LAST_SEARCH_PATTERN)
        }

        return inflater.inflate(R.layout.fragment_cyvevan, container, false)
    }

    /**
     * All setup runs in one try block; any exception is logged, its message shown as a toast and
     * the back stack popped, so a broken map screen is left.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the resource flag is set, the latest map renderer is requested and its version is
        // logged in the callback.
        if (resources.getBoolean(R.bool.force_new_google_maps_renderer)) {
            MapsInitializer.initialize(AppRoot.getInstance().context, MapsInitializer.Renderer.LATEST) {
                RendererVersionLogger().logRendererVersion(it)
            }
        }
        try {
            ViewUtils.applyInsets(view, 3, false)
            // Marker selection: without a drawn marker the camera jumps to the hotspot at maximum
            // zoom and nothing is selected; with one the hotspot becomes selected, its info window
            // opens and the camera animates to it.
            hotspotState = object : HotSpotMarkerActions(activity) {
                override fun onMarkerSelected(hotspot: HotSpotInfoMarker) {
                    val map = googleMap ?: return

                    val sbHotspotMarker = hotspot.marker
                    if (sbHotspotMarker == null) {
                        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(hotspot.latitude, hotspot.longitude),
                                map.maxZoomLevel, 0F, 0F)))
                    } else {
                        hotspotState?.selectedMarker = hotspot
                        updateHotspotList()

                        sbHotspotMarker.showInfoWindow()
                        val connectionPosition = sbHotspotMarker.position
                        val cameraUpdate = CameraUpdateFactory.newLatLng(connectionPosition)

                        map.animateCamera(cameraUpdate)
                        if (listContainer == null || listContainer?.visibility == View.GONE) {
                            animateListPanel(true)
                        }
                    }

                    // On phones the list panel is always asked to hide after a selection, so the
                    // map stays visible.
                    if (!DisplayUtils.isTablet()) {
                        animateListPanel(true)
                    }
                }
            }
            // Only phones use the toolbar; it is flattened to no insets or padding with a 4 dp
            // elevation, and the phone search stub is inflated into it.
            if (!DisplayUtils.isTablet()) {
                toolbar = view.findViewById(R.id.toolbar)
                toolbar?.let {
                    it.visibility = View.VISIBLE
                    it.findViewById<ViewStub>(R.id.searchPhoneStub).inflate()
                    it.setContentInsetsAbsolute(0, 0)
                    it.setPadding(0, 0, 0, 0)
                    it.elevation = DisplayUtils.dpToPx(4).toFloat()
                }
            }
            // Tablets and phones use different hotspot container layouts; only the matching one is
            // made visible.
            view.findViewById<View>(if (DisplayUtils.isTablet()) R.id.hotSpotParentTablet else R.id.hotSpotParent).visibility = View.VISIBLE
            // flowRouterFragment is lateinit and assigned only here, so handleBack must not run
            // before this line.
            flowRouterFragment = view.findViewById<FragmentContainerView>(R.id.smart_flow).getFragment()
            flowRouterFragment.openFlowMode(ArticleViewMode.Search, FlowParams())
            // On phones the toolbar is shown only while the flow router has no child fragments,
            // and only when activityAsBase is non-null.
            flowRouterFragment.childFragmentManager.addOnBackStackChangedListener {
                if (!DisplayUtils.isTablet()) {
                    val showToolbar = !flowRouterFragment.hasChildFragments() && !flowRouterFragment.hasChildFragments()

                    if (activityAsBase != null) {
                        toolbar?.visibility = if (showToolbar) View.VISIBLE else View.GONE
                    }
                }
            }

            // Tablet: buttons at top end in a row; phone: bottom end in a column.
            val buttons = view.findViewById<LinearLayout>(R.id.floatButtons)
            (buttons?.layoutParams as? FrameLayout.LayoutParams)?.gravity = GravityCompat.END or
                    if (DisplayUtils.isTablet()) Gravity.TOP else Gravity.BOTTOM
            buttons?.orientation = if (DisplayUtils.isTablet()) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL

            // Any non-empty arguments disable auto-centering.
            if (arguments != null && !arguments!!.isEmpty) {
                // with arguments the map does not auto-center on the user's location
                autoCenter = false
            }

            tooltip = HotspotTipsPresenter(requireActivity(), LayoutInflater.from(activity).inflate(
                    R.layout.cyvevan_tooltip, null))

            // Moves the restored location into hotspotState and clears myLocation so it is applied
            // only once.
            myLocation?.let {
                hotspotState?.location = it
                myLocation = null
            }

            listContainer = view.findViewById(R.id.listview_stub)

            // Tablet panel is a fixed 320 dp wide; the phone panel fills the width and is pushed
            // below the action bar height.
            if (DisplayUtils.isTablet()) {
                listContainer?.layoutParams?.run {
                    width = DisplayUtils.dpToPx(LIST_PANEL_WIDTH)
                }
            } else {
                listContainer?.layoutParams?.run {
                    (this as? ViewGroup.MarginLayoutParams)?.topMargin = (view.resources.
                        getDimensionPixelSize (R.dimen.abc_action_bar_default_height_material))

                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

            mapInfoView = view.findViewById(R.id.mapview_info)
            mapView = view.findViewById<MapView>(R.id.mapview)

            // A MapView needs its host's lifecycle calls forwarded; this fragment forwards
            // onCreate here and onStart, onResume, onPause, onStop, onDestroy and onLowMemory
            // elsewhere. No saved state is passed.
            mapView?.onCreate(null)
            setupListView(view)
            setupSearchView(view)
            mapView?.apply {
                // The map is requested asynchronously, so googleMap can still be null while the
                // rest of this setup runs.
                getMapAsync(MapReadyCallback(view, this@CyveVanFragment))
            }

            // The sponsor link opens a chooser for an email send intent addressed to the hotspot
            // email string.
            view.findViewById<View>(R.id.cyvevan_sponsor)?.setOnClickListener {
                val context = requireActivity()
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND

                    val cOrigin = context.packageName

                    putExtra(ShareCompat.EXTRA_CALLING_PACKAGE, cOrigin)
                    putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", cOrigin)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)

                    // Unwraps ContextWrapper layers until an Activity is found, so the calling
                    // activity can be added under both the androidx and the support library extra
                    // keys.
                    var c: Context = context
                    while (c is ContextWrapper) {
                        if (c is Activity) {
                            break
                        }
                        c = c.baseContext
                    }
                    val currentActivity = c as? Activity

                    if (currentActivity != null) {
                        val componentName = currentActivity.componentName

                        putExtra(ShareCompat.EXTRA_CALLING_ACTIVITY, componentName)
                        putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
                    }
                    // message/rfc822 is the MIME type for an email message, which limits the
                    // chooser to apps accepting that type.
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(AppRoot.getInstance().context.getString(R.string.hotspot_email)))
                    type = "message/rfc822"
                    action = Intent.ACTION_SEND
                    // No attachment stream, clip data or read-URI grant is carried, so the mail
                    // app gets only text extras.
                    removeExtra(Intent.EXTRA_STREAM)
                    clipData = null
                    flags = flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
                }
                context.startActivity(Intent.createChooser(intent, null))
            }
            // The config flag hides both the sponsor link and its divider.
            if (appConfiguration.cyveVan.hideSponsor) {
                view.findViewById<View>(R.id.cyvevan_sponsor)?.let { ViewVisibility.hide(it) }
                view.findViewById<View>(R.id.cyvevan_sponsor_divider)?.let { ViewVisibility.hide(it) }
            }
            // Phones, and tablets in portrait, start with the list panel hidden without animation.
            if (!DisplayUtils.isTablet() || view.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                animateListPanel(false)
            }
        } catch (e: Exception) {
            Timber.tag("CyveVan").e(e)
            Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
            routerFragment?.popBackStack2()
        }
    }

    /**
     * Tears down map and search work tied to the view: the map is destroyed, the running task
     * cancelled so its result is dropped, and pending search callbacks removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapView?.onDestroy()

        searchTask?.cancel(true)
        searchTask = null

        // A pending search runnable is removed so it cannot run against a destroyed view.
        searchView?.let {
            it.searchRunnable?.let { recursive ->
                it.removeCallbacks(recursive)
                it.searchRunnable = null
            }
            it.setDropDownShown(true)
        }

        // Markers are reset and the map cleared and detached from its marker listener and location
        // layer.
        hotspotState?.markers = ArrayList()
        googleMap?.isMyLocationEnabled = false
        googleMap?.clear()
        googleMap?.setOnMarkerClickListener(null)
    }

    /**
     * Acts when fine location is among the requested permissions; each step has its own try so a
     * failure enabling the location layer still lets the last-known location be read.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                googleMap?.isMyLocationEnabled = true
            } catch (any: Throwable) {
                Timber.e(any)
            }

            try {
                val locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                if (locationManager != null) {
                    val criteria = Criteria()
                    // Default Criteria and true pick the best provider among those enabled; null
                    // or empty means none is usable.
                    val best: String? = locationManager.getBestProvider(criteria, true)
                    if (best != null && !best.isEmpty()) {
                        val location = locationManager.getLastKnownLocation(best)
                        if (location != null) {
                            // The camera moves only for the first known location and only with
                            // auto-centering on; the location is stored either way.
                            if (hotspotState?.location == null && autoCenter) {
                                moveToLocation(location)
                            }
                            hotspotState?.location = location
                        }
                    }
                }
            } catch (any: Throwable) {
                Timber.e(any)
            }
        }
    }

    /**
     * Collapses the search view and forwards pause to the map.
     */
    override fun onPause() {
        super.onPause()
        searchView?.collapse(false, false)
        mapView?.onPause()
    }

    /**
     * Forwards resume to the map and marks the hotspot map button as selected in the navigation
     * bar.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        AppRoot.getInstance().connection.setSelected(this, NavigationBarController.NavigationButton.HOTSPOT_MAP)
    }

    /**
     * A null location is stored as-is; onCreateView restores both keys when present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_LAST_MY_LOCATION, hotspotState?.location)
        outState.putString(KEY_LAST_SEARCH_PATTERN, searchPattern)
    }

    /**
     * Forwarded to the MapView as its lifecycle requires.
     */
    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    /**
     * Forwarded to the MapView as its lifecycle requires.
     */
    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * Suggestion adapter limited to 2; blank text uses the base search, other text queries hotspot
     * locations near the user.
     */
    inner class HotspotSearchSuggestions(view: SearchView?) : SearchAdapter(view) {
        override fun getLimit(): Int {
            return 2
        }

        override fun searchHotSpots(text: String): Single<List<HotSpotInfo>> {
            return if (TextUtils.isEmpty(text)) {
                super.searchHotSpots(text)
            } else {
                val zoomLevel = googleMap?.maxZoomLevel?.toInt()
                val location = hotspotState?.location
                // Sends the map's maximum zoom (0 without a map), the pattern, a row count of 5
                // and the user's coordinates when known; errors are passed to IgnoreErrorHandler.
                val request = RestRequest(AppRoot.getInstance().serviceManager.getCurrentService(), "SponsorshipManager/SearchHotZoneLocations")
                request.addParam("zoomLevel", (zoomLevel ?: 0).toString())
                request.addParam("pattern", text)
                request.addParam("rowCount", "5")
                if (location != null) {
                    request.addParam("myLat", location.latitude.toString())
                    request.addParam("myLng", location.longitude.toString())
                }
                (request.execute().map(HotSpotListMapper()) as Single<List<HotSpotInfo>>).onErrorReturn(IgnoreErrorHandler())
            }
        }

        /**
         * Picking a suggestion closes the list and records the selection with the hotspot's title.
         */
        override fun onHotSpotClick(item: HotSpotInfo) {
            searchView?.dismissSuggestions()
            AppRoot.getInstance().uiTracker.trackSelection(requireActivity(), "hotspot", item.title)
        }
    }

    /**
     * Bundle keys used by onSaveInstanceState and onCreateView.
     */
    companion object {
        private const val KEY_LAST_MY_LOCATION = "mLastMyLocation"
        private const val KEY_LAST_SEARCH_PATTERN = "searchPattern"

        /**
         * Panel width on tablets, in dp.
         */
        private const val LIST_PANEL_WIDTH = 320

        /**
         * A visible panel is animated out; otherwise the home icon switches to the contents icon
         * and a GONE panel slides in from its measured width over 500 ms.
         */
        fun toggleListVisibility(fragment: CyveVanFragment) {
            if (fragment.listContainer?.visibility == View.VISIBLE) {
                fragment.animateListPanel(true)
            } else {
                fragment.homeIcon?.setImageResource(R.drawable.ic_contents_black)
                fragment.listContainer?.apply {
                    // Only GONE triggers the slide-in; an INVISIBLE panel just gets the icon
                    // change.
                    if (visibility == View.GONE) {
                        fragment.switchButton?.setImageResource(R.drawable.mm_expand)

                        visibility = View.VISIBLE
                        ObjectAnimator.ofFloat(this, View.TRANSLATION_X, -measuredWidth.toFloat(), 0f)
                                .setDuration(500L)
                                .start()

                        // On tablets the info view also fades in to full opacity over 1000 ms.
                        if (DisplayUtils.isTablet()) {
                            fragment.mapInfoView?.apply {
                                visibility = View.VISIBLE
                                ObjectAnimator.ofFloat(this, View.ALPHA, 1f)
                                        .setDuration(1000L)
                                        .start()
                            }
                        }
                    }
                }
            }
        }
    }
}
