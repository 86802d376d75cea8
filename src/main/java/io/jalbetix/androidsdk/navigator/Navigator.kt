/*
 * Wraps a WebView that hosts a JavaScript reader and exposes its reading operations to Kotlin.
 * Outgoing calls serialize their arguments with the shared Moshi instance, launch on the injected
 * coroutine scope and call a named function on jsNavigator. Results come back through callbacks or
 * suspend returns. jsNavigator is only assigned once openPublication's module load completes, so
 * that call must come before the others. Incoming bridge events go through the internal methods,
 * which decode them and post them to EventBus under fixed ids; the add methods subscribe wrappers
 * that unpack each payload for user handlers. Wrappers are kept in maps keyed by the user's
 * function, so the matching remove method can unregister exactly that wrapper.
 */
package io.jalbetix.androidsdk.navigator

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import events.EventBus
import app.notification2.EventNotification
import io.jalbetix.androidsdk.publication.Blob
import io.jalbetix.androidsdk.publication.BlobData
import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.LocalizedStringAdapter
import io.jalbetix.androidsdk.publication.Locator
import io.jalbetix.androidsdk.publication.Publication
import io.jalbetix.androidsdk.webview.WebView
import java.lang.ref.WeakReference
import java.util.ArrayList
import jsbridge.ApiOptions
import jsbridge.JsFunction
import jsbridge.SyncTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReporter
import reporting.ErrorSource
import app.webview.WebClient
import webmodules.WebModule

/**
 * Built through Factory.makeNavigator, since the constructor is internal. One instance owns one
 * WebView and one scope, and destroy ends both.
 */
class Navigator
internal constructor(
    private val webView: WebView,
    private val coroutineScope: CoroutineScope
) {
    // Property initializers run top to bottom, so this must stay above every adapter field built
    // from it. The two added adapters apply to every adapter this instance makes.
    val moshi: Moshi = Moshi.Builder()
        .add(LocalizedStringAdapter())
        .add(ViewSettingsAdapter())
        .build()
    // Bridge tracker on the same WebView. openPublication wraps it in a WeakReference for
    // ApiOptions, and destroy removes its JavaScript interface by name.
    private val relay = SyncTracker(webView)

    private var currentSelection: SelectionInfo? = null

    private var isScreenTransitionAnimationEnabled = false
    // Set only inside openPublication, after the Publication and Navigator modules load. Most
    // callers reach it inside try blocks, where an early call fails with an uninitialized-property
    // exception that is caught like a JS error.
    private lateinit var jsNavigator : ApiOptions
    fun getWebView(): WebView {
        return this.webView
    }

    // The JavaScript interface is dropped and the WebView destroyed before the bus ids are removed
    // and the scope is cancelled. Once the scope is cancelled, later launches on it do not run
    // their blocks, so the instance cannot be reused.
    fun destroy() {
        this.relay.webView.removeJavascriptInterface("JalbeTix_Core_WebviewRelay_imports")
        this.webView.destroy()
        // EventBus.remove takes only an id, so this drops subscriptions per id rather than per
        // handler. The handler maps below are not cleared here.
        listOf(
            locationChangedEventId, viewportTappedEventId, highlightSelectedEventId,
            selectionChangedEventId, pinchGestureId, externalLinkClickedUrl, contentIsLoadingId,
            pageLabelInfoId, selectionChanging, viewportResizeStart, viewportResized,
            viewportResizeStartImmediate
        ).forEach { EventBus.remove(it) }
        this.coroutineScope.cancel()
    }


    // set screen transition animation
    fun setScreenTransitionAnimation(animationOpts: Map<String, String>, callback: (Boolean?, Exception?) -> Unit) {
        // Map<String, String> adapter. For example, a one-entry map k→v serializes to {"k":"v"},
        // which is passed to JS as a single string.
        val mapType = Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java)
        val setScreenTransitionAnimationAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(mapType)
        val json = setScreenTransitionAnimationAdapter.toJson(animationOpts)

        // The JS call runs on the scope's dispatcher. The callback gets (true, null) on success,
        // or (null, the original exception) after the error is reported and logged.
        coroutineScope.launch {
            try {
                val setScreenTransitionAnimationFunc = jsNavigator.function("setScreenTransitionAnimation")
                setScreenTransitionAnimationFunc.call(json)
                callback(true, null)
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.setScreenTransitionAnimation, e)
                val err = NavigatorError.errorDescription(e)
                Log.e("Navigator", err.message.toString())
                callback(null, e)
            }
        }
    }

    fun enablePinchGestureDetection(isEnabled: Boolean = true) {
    }

    private var pinchGestureListener: ((String, Double) -> Unit)? = null

    // The wrapper casts the payload back to the Pair posted by internalPinchHandler and skips null
    // payloads. It is stored in listOfPinchGestureHandlers, keyed by the caller's function.
    fun setPinchGestureListener(listener: (Pair<String, Double>) -> Unit) {
        val internalHandler: (EventNotification<Pair<String, Double>>) -> Unit = {
            val arg = it.args as Pair<String, Double>?
            if (arg != null) {
                listener(arg)
            }
        }
        listOfPinchGestureHandlers[listener] = internalHandler
        EventBus.subscribe(pinchGestureId, internalHandler)
    }
    // These ids are shared by the post methods, the subscribe methods and destroy. A post reaches
    // only subscribers of exactly the same string, and the ids mix "On" and "on" prefixes, so they
    // must be copied exactly.
    private val locationChangedEventId = "OnLocationChanged"
    private val viewportTappedEventId = "OnViewportTapped"
    private val highlightSelectedEventId = "OnHighlightSelected"
    private val selectionChangedEventId = "OnSelectionChanged"
    private val pinchGestureId = "OnPinchGesture"
    private val externalLinkClickedUrl = "OnExternalLinkClickUrl"
    private val contentIsLoadingId = "OnContentIsLoading"
    private val pageLabelInfoId = "onPageLabelInfoChanged"
    private val selectionChanging = "onSelectionChanging"
    private val viewportResizeStart = "onViewportResizeStart"
    private val viewportResized = "onViewportResized"
    private val viewportResizeStartImmediate = "onViewportResizeStartImmediate"

    // Local copies of the gesture thresholds. setGestureParameters replaces them only for fields
    // it receives as non-null.
    private var swipeVelocityThreshold = 300.0
    private var panPageTurnThreshold = 0.20


    // Ignores any bridge payload and asks JS for the current location again. Only a successful
    // lookup is posted; a failure is logged at debug level and no event fires.
    internal fun internalLocationChangedHandler() {
        getLocation { locations: List<Locator>?, err: Exception? ->
            if(err != null) {
                Log.d("Navigator", err.toString())
            } else {
                EventBus.post(locations, locationChangedEventId)
            }
        }
    }

    // fromJsonValue turns the raw bridge value (maps, lists, numbers, strings) into a TapLocation.
    // A decode exception is not caught here, and a null result is skipped by the wrapper in
    // addOnViewportTappedHandler.
    internal fun internalViewportTappedHandler(tapLocationRaw: Any?) {
        val tapLocation = tapLocationAdapter.fromJsonValue(tapLocationRaw)
        EventBus.post(tapLocation, viewportTappedEventId)
    }

    internal fun internalHighlightSelectedHandler(highlightPara: Any?) {
        val highlightInfo = highlightInfoAdapter.fromJsonValue(highlightPara)
        EventBus.post(highlightInfo, highlightSelectedEventId)
    }

    // Posts under selectionChangedEventId, so the value reaches addSelectionChangedHandler
    // subscribers only.
    internal fun internalSelectionChangedHandler(selectionPara: Any?) {
        val selectionInfo = selectionInfoAdapter.fromJsonValue(selectionPara)
        EventBus.post(selectionInfo, selectionChangedEventId)
    }

    // Same decoding as the changed handler, but posted under selectionChanging, so it reaches
    // addSelectionChangingHandler subscribers rather than the changed ones.
    internal fun internalSelectionChangingHandler(selectionPara: Any?) {
        val selectionInfo = selectionInfoAdapter.fromJsonValue(selectionPara)
        EventBus.post(selectionInfo, selectionChanging)
    }

    // The three resize posts always carry true; only the id tells subscribers which stage
    // happened.
    internal fun onViewportResizeStart() {
        EventBus.post(true, viewportResizeStart)
    }

    internal fun onViewportResized() {
        EventBus.post(true, viewportResized)
    }

    internal fun onViewportResizeStartImmediate() {
        EventBus.post(true, viewportResizeStartImmediate)
    }

    internal fun onContentIsLoading(isLoading: Boolean) {
        EventBus.post(isLoading, contentIsLoadingId)
    }

    internal fun onExternalLinkClicked(url: String) {
        EventBus.post(url, externalLinkClickedUrl)
    }

    internal fun onPageLabelInfoChanged(visiblePageInfoListener: List<PageLabelInfo>) {
        EventBus.post(visiblePageInfoListener, pageLabelInfoId)
    }

    // Packs state and scale into a Pair, the payload type that setPinchGestureListener's wrapper
    // casts back to.
    internal fun internalPinchHandler(state: String, scale: Double) {
        EventBus.post(Pair(state, scale), pinchGestureId)
    }

    // Holds JSON text, not a list, and stays empty until setCustomStyleSheets runs.
    var customStyleSheetPaths: String = ""
    fun setCustomStyleSheets(styleSheetPaths: List<String>) {
        // Uses a raw List adapter. For example, ["a.css", "b.css"] becomes the text
        // ["a.css","b.css"]. Nothing is sent to JS here; the value is only stored.
        val adapter = moshi.adapter(List::class.java)
        val json = adapter.toJson(styleSheetPaths)
        this.customStyleSheetPaths = json
    }

    // The wrapper is not kept in any map, so it can only be dropped by removing the whole event
    // id, as destroy does. The cast expects a non-null String payload, which is what
    // onExternalLinkClicked posts.
    fun setExternalLinkCLickListener(url: (String) -> Unit) {
        val internalHandler: (EventNotification<String>) -> Unit = {
            val link = it.args as String
            url(link)
            Unit
        }
        EventBus.subscribe(externalLinkClickedUrl, internalHandler)
    }

    // The flag is stored before the JS call, so it keeps the requested value even when the call
    // fails. On failure, the callback gets a new exception carrying only the original message.
    fun enableScreenTransitionAnimation(enabled: Boolean, callback: (Boolean?, Exception?) -> Unit) {
        isScreenTransitionAnimationEnabled = enabled

        coroutineScope.launch {
            try {
                val enableScreenTransitionAnimationFunc = jsNavigator.function("enableScreenTransitionAnimation")
                enableScreenTransitionAnimationFunc.call(enabled)
                callback(true, null)
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.enableScreenTransitionAnimation, e)
                val err = NavigatorError.errorDescription(e)
                Log.e("Navigator", err.message.toString())
                callback(null, Exception(e.message))
            }
        }
    }

    // These adapters are built once at construction from the shared moshi and reused by every
    // call.
    private val locationListType =
        Types.newParameterizedType(List::class.java, Locator::class.java)
    private val locationListAdapter: JsonAdapter<List<Locator>> =
        moshi.adapter(locationListType)
    private val locationAdapter = moshi.adapter(Locator::class.java)
    private val linkAdapter = moshi.adapter(Link::class.java)
    private val blobDataAdapter = moshi.adapter(BlobData::class.java)
    private val blobsAdapter: JsonAdapter<List<Blob>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Blob::class.java))
    private val visiblePageLabelsInfoListener = moshi.adapter(PageLabelInfo::class.java)
    private val tapLocationAdapter = moshi.adapter(TapLocation::class.java)


    // Each map links the caller's function to the EventBus wrapper made for it. Removal looks up
    // by the same function value, so a different lambda with the same body finds nothing.
    private val listOfLocationChangeHandlers =
        mutableMapOf<(List<Locator>) -> Unit, (EventNotification<List<Locator>>) -> Unit>()
    private val listOfOnContentIsLoadingHandlers =
        mutableMapOf<(Boolean) -> Unit, (EventNotification<Boolean>) -> Unit>()
    private val listOfOnViewportResizeStart =
        mutableMapOf<(Boolean) -> Unit, (EventNotification<Boolean>) -> Unit>()
    private val listOfOnViewportResized =
        mutableMapOf<(Boolean) -> Unit, (EventNotification<Boolean>) -> Unit>()
    private val listOfOnViewportResizeStartImmediate =
        mutableMapOf<(Boolean) -> Unit, (EventNotification<Boolean>) -> Unit>()


    // The wrapper skips null payloads, so a failed or empty lookup never reaches the handler.
    fun addLocationChangedHandler(handler: (List<Locator>) -> Unit) {
        val internalHandler: (EventNotification<List<Locator>>) -> Unit = {
            val arg = it.args as List<Locator>?
            if (arg != null) {
                handler(arg)
            }
        }
        listOfLocationChangeHandlers[handler] = internalHandler
        EventBus.subscribe(locationChangedEventId, internalHandler)
    }

    // The payload is cast straight to Boolean; onContentIsLoading always posts a non-null value.
    fun addOnContentIsLoadingHandler(handler: (Boolean) -> Unit) {
        val internalHandler: (EventNotification<Boolean>) -> Unit = {
            val status = it.args as Boolean
            handler(status)
            Unit
        }
        listOfOnContentIsLoadingHandlers[handler] = internalHandler
        EventBus.subscribe(contentIsLoadingId, internalHandler)
    }

    // Same pattern as the loading handler. Posts under this id always carry true.
    fun addOnViewportResizeStart(handler: (Boolean) -> Unit) {
        val internalHandler: (EventNotification<Boolean>) -> Unit = {
            val status = it.args as Boolean
            handler(status)
            Unit
        }
        listOfOnViewportResizeStart[handler] = internalHandler
        EventBus.subscribe(viewportResizeStart, internalHandler)
    }

    fun addOnViewportResized(handler: (Boolean) -> Unit) {
        val internalHandler: (EventNotification<Boolean>) -> Unit = {
            val status = it.args as Boolean
            handler(status)
            Unit
        }
        listOfOnViewportResized[handler] = internalHandler
        EventBus.subscribe(viewportResized, internalHandler)
    }

    fun addOnViewportResizeStartImmediate(handler: (Boolean) -> Unit) {
        val internalHandler: (EventNotification<Boolean>) -> Unit = {
            val status = it.args as Boolean
            handler(status)
            Unit
        }
        listOfOnViewportResizeStartImmediate[handler] = internalHandler
        EventBus.subscribe(viewportResizeStartImmediate, internalHandler)
    }

    private val listOfTappedHandlers =
        mutableMapOf<(TapLocation) -> Unit, (EventNotification<TapLocation>) -> Unit>()

    // hotZones and hotZoneTapHandlers are parallel lists: the handler at index i belongs to the
    // zone at index i. removeHotZone relies on this, so both lists must always change together.
    private val hotZones: MutableList <HotZone> = mutableListOf()
    private val hotZoneTapHandlers: MutableList<(TapLocation) -> Unit> = mutableListOf()
    // Each zone becomes an ordinary tap handler that runs zone.action only when the tap lies
    // inside its geometry. Every zone sees every tap, so overlapping zones all fire.
    fun configureHotZone(zone: HotZone){
        val handler: (TapLocation) -> Unit = { tapLocation ->
            if (tapLocation.isInGeometry(zone.geometry)) {
                zone.action()
            }
        }
        hotZones.add(zone)
        hotZoneTapHandlers.add(handler)
        addOnViewportTappedHandler(handler)
    }

    private val listOfPinchGestureHandlers =
        mutableMapOf<(Pair<String, Double>) -> Unit, (EventNotification<Pair<String, Double>>) -> Unit>()

    // Lists of highlight info and of highlight ids each go to JS as one JSON array string.
    private val highlightsType =
        Types.newParameterizedType(List::class.java, NewHighlightInfo::class.java)
    private val highlightsAdapter = moshi.adapter<List<NewHighlightInfo>>(highlightsType)

    private val highlightsIdType =
        Types.newParameterizedType(List::class.java, String::class.java)
    private val highlightsIdAdapter = moshi.adapter<List<String>>(highlightsIdType)

    private val listOfHighlightSelectedHandlers =
        mutableMapOf<(SelectedHighlightInfo) -> Unit, (EventNotification<SelectedHighlightInfo>) -> Unit>()

    private val listOfSelectionChangingHandlers =
        mutableMapOf<(SelectionInfo) -> Unit, (EventNotification<SelectionInfo>) -> Unit>()

    private val highlightInfoAdapter = moshi.adapter(SelectedHighlightInfo::class.java)
    private val listOfSelectionChangedHandlers =
        mutableMapOf<(SelectionInfo) -> Unit, (EventNotification<SelectionInfo>) -> Unit>()

    private val selectionInfoAdapter = moshi.adapter(SelectionInfo::class.java)

    // configureHotZone also registers through here, so listOfTappedHandlers holds both user
    // handlers and hot-zone handlers.
    fun addOnViewportTappedHandler(handler: (TapLocation) -> Unit) {
        val internalHandler: (EventNotification<TapLocation>) -> Unit = {
            val arg = it.args as TapLocation?
            if (arg != null) {
                handler(arg)
            }
        }
        listOfTappedHandlers[handler] = internalHandler
        EventBus.subscribe(viewportTappedEventId, internalHandler)
    }


    // Locators are serialized before the launch, and duration defaults to 0. Failures are only
    // reported; the caller is never told.
    fun  addHighlight(
        id: String,
        startLoc: Locator,
        endLoc: Locator,
        color: String,
        duration: Int = 0
    ) {
        val startLocJson = this.locationAdapter.toJson(startLoc)
        val endLocJson = this.locationAdapter.toJson(endLoc)

        coroutineScope.launch {
            try {
                jsNavigator.function("addHighlight").call(
                    id,
                    startLocJson,
                    endLocJson,
                    color,
                    duration
                )
            } catch (e: Exception) {
                ErrorReporter.report(ErrorSource.addHighlight, e)
            }
        }
    }

    // The whole list goes in one JS call. For example, two items become one JSON array of two
    // objects.
    fun addHighlights(list: List<NewHighlightInfo>) {
        val newHighlightsInfoJSON = this.highlightsAdapter.toJson(list)

        coroutineScope.launch {
            try {
                jsNavigator.function("addHighlightList").call(newHighlightsInfoJSON)
            } catch (e: Exception) {
                ErrorReporter.report(ErrorSource.addHighlightList, e)
            }
        }
    }

    // The safe call skips null payloads before the handler runs.
    fun addHighlightSelectedHandler(handler: (SelectedHighlightInfo) -> Unit) {
        val internalHandler: (EventNotification<SelectedHighlightInfo>) -> Unit = {
            it.args?.let { it1 -> handler(it1) }
        }
        listOfHighlightSelectedHandlers[handler] = internalHandler
        EventBus.subscribe(highlightSelectedEventId, internalHandler)
    }

    fun addSelectionChangingHandler(handler: (SelectionInfo) -> Unit) {
        val internalHandler: (EventNotification<SelectionInfo>) -> Unit = {
            it.args?.let { it1 -> handler(it1) }
        }
        listOfSelectionChangingHandlers[handler] = internalHandler
        EventBus.subscribe(selectionChanging, internalHandler)
    }

    fun addSelectionChangedHandler(handler: (SelectionInfo) -> Unit) {
        val internalHandler: (EventNotification<SelectionInfo>) -> Unit = {
            it.args?.let { it1 -> handler(it1) }
        }
        listOfSelectionChangedHandlers[handler] = internalHandler
        EventBus.subscribe(selectionChangedEventId, internalHandler)
    }

    // Removes by id, so user tap handlers and hot-zone handlers go together. listOfTappedHandlers
    // and the hot zone lists keep their entries.
    fun removeOnViewportTappedHanlder() {
        EventBus.remove(viewportTappedEventId)
    }
    fun removeLocationChangedHandler() {
        EventBus.remove(locationChangedEventId)
    }

    // Each stored handler is unregistered first, then both parallel lists are cleared.
    fun removeAllHotZones() {
        this.hotZoneTapHandlers.forEach { unregisterTapHandler(it) }
        this.hotZoneTapHandlers.clear()
        this.hotZones.clear()
    }

    // indexOf uses equals and finds the first match. For example, with zones [A, B], removing B
    // gives index 1, so the handler at index 1 is unregistered too. A zone that is not present
    // changes nothing.
    fun removeHotZone(zone: HotZone) {
        val index = hotZones.indexOf(zone)
        if (index >= 0){
            this.hotZones.removeAt(index)
            unregisterTapHandler(this.hotZoneTapHandlers.removeAt(index))
        }
    }

    // Only handlers still in listOfTappedHandlers are unregistered; one already removed is
    // skipped.
    private fun unregisterTapHandler(handler: (TapLocation) -> Unit) {
        listOfTappedHandlers.remove(handler)?.let { EventBus.unregister(it, viewportTappedEventId) }
    }

    // An unknown handler is logged and ignored, leaving the bus unchanged.
    fun removeOnContentIsLoadingHandler(handler: (Boolean) -> Unit) {
        val h = listOfOnContentIsLoadingHandlers[handler]
        if (h == null) {
            Log.e("Navigator", "No such handler in OnContentIsLoading")
            return
        }
        EventBus.unregister(h, contentIsLoadingId)
        listOfOnContentIsLoadingHandlers.remove(handler)
    }

    // Location and tap subscriptions are removed by id at once. The selection clear and the blank
    // page load are both launched on the scope, in that order.
    fun cleanUp() {
        this.removeAllSignalHandler()
        this.clearSelection()
        coroutineScope.launch {
            webView.loadUrl("about:blank")
        }
    }


    // @Keep keeps this method through code shrinking. The publication is serialized first and
    // synchronously; if that fails, the callback gets the error and no page load starts.
    @Keep
    fun openPublication(
        publication: Publication,
        locator: Locator? = null,
        viewSettings: ViewSettings? = null,
        callback: (Exception?) -> Unit
    ) {
        val jsonString: String

        try {
            jsonString = moshi.adapter(Publication::class.java).toJson(publication)
        } catch (e: java.lang.Exception) {
            ErrorReporter.report(ErrorSource.loadPublication, e)
            callback(e)
            return
        }

        // This block runs after the two web modules load, and only then is jsNavigator created, so
        // every other JS call depends on it having finished. locator and viewSettings are sent as
        // JSON text, or as null when absent.
        webView.loadWithModules(listOf(WebModule.Publication, WebModule.Navigator)) {
            val apiOptions = ApiOptions(WeakReference(relay))
            coroutineScope.launch {
                try {
                    jsNavigator = apiOptions
                    val run = jsNavigator.function("openPublication")
                    run.call(
                        jsonString,
                        locator?.let { locationAdapter.toJson(it) },
                        viewSettings?.let { viewSettingsAdapter.toJson(it) }
                    )
                    callback(null)
                } catch (e: java.lang.Exception) {
                    ErrorReporter.report(ErrorSource.loadPublication, e)
                    callback(e)
                }
            }
        }
    }


    // Like the external link listener, the wrapper is not stored, so it can only be dropped by id.
    fun setOnPageLabelInfoChangedListener(handler: (List<PageLabelInfo>) -> Unit) {
        val internalHandler: (EventNotification<List<PageLabelInfo>>) -> Unit = {
            val arg = it.args as List<PageLabelInfo>?
            if (arg != null) {
                handler(arg)
            }
        }
        EventBus.subscribe(pageLabelInfoId, internalHandler)
    }

    // move to next screen
    fun goForward(callback: (Boolean?, Exception?) -> Unit) {
        // The JS result is cast to Boolean, so a null or non-Boolean value throws and takes the
        // error path. The callback gets (result, null), or (null, an exception with the original
        // message).
        coroutineScope.launch {
            val args = try {
                val run = jsNavigator.function("nextScreen")
                run.call() as Boolean
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.nextScreen, e)
                val err = NavigatorError.errorDescription(Exception("parseError"))
                Log.e("Navigator", err.message.toString())
                callback(null, Exception(e.message))
                return@launch
            }
            callback(args, null)
        }
    }


    // move to prev screen
    fun goBackward(callback: (Boolean?, Exception?) -> Unit) {
        // Mirror of goForward, using previousScreen and its own error source.
        coroutineScope.launch {
            val args = try {
                val run = jsNavigator.function("previousScreen")
                run.call() as Boolean
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.previousScreen, e)
                val err = NavigatorError.errorDescription(Exception("parseError"))
                Log.e("Navigator", err.message.toString())
                callback(null, Exception(e.message))
                return@launch
            }

            callback(args, null)
        }
    }

    // move to location

    fun goToLocationWithAbsolutePosition(position: Int, callback: (Boolean?, Exception?) -> Unit) {
        // isSuccessful only decides which pair is sent: (true, null) after the call returns, or
        // (false, exception) after it throws.
        var isSuccessful= true;
        coroutineScope.launch {
            try {
                val run = jsNavigator.function("goToLocationWithAbsolutePosition")
                run.call(position)
                isSuccessful = true
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.goToLocationWithAbsolutePosition, e)
                isSuccessful = false;
                callback(isSuccessful, Exception(e.message))
                return@launch
            }
            callback(isSuccessful, null)
        }
    }

    // An unknown handler is ignored without logging, unlike in removeOnContentIsLoadingHandler.
    fun removeSelectionChangedHandler(handler: (SelectionInfo) -> Unit) {
        val h = this.listOfSelectionChangedHandlers.remove(handler)
        if (h != null) {
            EventBus.unregister(h, selectionChangedEventId)
        }
    }


    // Removes by id only; listOfSelectionChangingHandlers keeps its entries.
    fun removeSelectionChangingHandlers() {
        EventBus.remove(selectionChanging)

    }

    fun removeHighlightSelectedHandler(handler: (SelectedHighlightInfo) -> Unit) {
        val h = listOfHighlightSelectedHandlers[handler]
        if (h == null) {
            Log.e("Navigator", "No such handler in LocationChanged")
            return
        }
        EventBus.unregister(h, highlightSelectedEventId)
        listOfHighlightSelectedHandlers.remove(handler)
    }

    // Covers only the location and tap ids; all other subscriptions stay.
    fun removeAllSignalHandler() {
        this.removeLocationChangedHandler()
        this.removeOnViewportTappedHanlder()
    }

    // Errors are only logged; the caller gets no result.
    fun setPrefetchPercent(value: Double) {
        coroutineScope.launch {
            try {
                jsNavigator.function("setPrefetchPercent").call(value)
            } catch (e: java.lang.Exception) {
                Log.e("Navigator", e.toString())
            }
        }
    }

    // Local thresholds are updated before the full parameters object goes to JS as JSON. For
    // example, swipeVelocityThreshold 500 stores 500.0, while panPageTurnThreshold stays 0.20 when
    // its field is null.
    fun setGestureParameters(parameters: GestureParameters) {
        parameters.swipeVelocityThreshold?.let {
            this.swipeVelocityThreshold = it.toDouble()
        }
        parameters.panPageTurnThreshold?.let {
            this.panPageTurnThreshold = it.toDouble()
        }
        val json = moshi.adapter(GestureParameters::class.java).toJson(parameters)
        coroutineScope.launch {
            val setPanSettingsFunc: JsFunction = jsNavigator.function("setPanSettings")
            setPanSettingsFunc.call(json)
        }
    }

    // Adds two hot zones whose actions turn the page and drop the result. Each call adds two more
    // zones, and removeAllHotZones clears them along with user zones.
    fun enablePageTurningOnTap(
        prevZone: HotZoneGeometry,
        nextZone: HotZoneGeometry
    ) {
        val navigatePrevZone = HotZone(geometry = prevZone) {
            this.goBackward { _, _ -> }
        }

        val navigateNextZone = HotZone(geometry = nextZone) {
            this.goForward { _, _ -> }
        }

        this.configureHotZone(navigatePrevZone)
        this.configureHotZone(navigateNextZone)
    }

    // Color and duration default to an empty string and 0, and are passed to JS as given.
    fun setHighlightingOnReflow(flag: Boolean, color: String = "", duration: Int = 0) {
        coroutineScope.launch {
            try {
            val setHighlightingOnReflowFunc = jsNavigator.function("setHighlightingOnReflow")
                setHighlightingOnReflowFunc.call(flag, color, duration)
        } catch (e: java.lang.Exception) {
            ErrorReporter.report(ErrorSource.setHighlightingOnReflow, e)
        }
        }
    }

    fun updateHighlight(id: String, color: String) {
        coroutineScope.launch {
            try {
                jsNavigator.function("updateHighlight").call(id, color)
            } catch (e: java.lang.Exception) {
                Log.e("Navigator", e.toString())
            }
        }
    }


    // Checks isInitialized first, so before openPublication this does nothing rather than
    // reporting an error.
    fun removeReflowHighlightAndRefreshID() {
        coroutineScope.launch {
            try {
                if (this@Navigator::jsNavigator.isInitialized) {
                    jsNavigator.function("removeReflowHighlightAndRefreshID").call()
                }
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.removeReflowHighlightAndRefreshID, e)
            }
        }
    }

    fun removeHighlight(id: String) {
        coroutineScope.launch {
            try {
                jsNavigator.function("deleteHighlight").call(id)
            } catch (e: java.lang.Exception) {
                Log.e("Navigator", e.toString())
            }
        }
    }

    fun removeHighlights(list: List<String>) {
        val json = highlightsIdAdapter.toJson(list)
        coroutineScope.launch {
            try {
                jsNavigator.function("deleteHighlightList").call(json)
            } catch (e: java.lang.Exception) {
                Log.e("Navigator", e.toString())
            }
        }
    }


    // The callback gets only true or false; the exception is reported but not passed on.
    fun goToLocationWithLocatorJSON(
        loc: String,
        callback: (Boolean) -> Unit
    ) {
        var isSuccessful = true
        coroutineScope.launch {
            try {
                val gotoFunction = jsNavigator.function("goToLocationWithLocatorJSON")
                gotoFunction.call(loc)
                isSuccessful = true
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.goToLocationWithLocatorJSON, e)
                isSuccessful = false
                callback(isSuccessful)
                return@launch
            }
            callback(isSuccessful)
        }
    }

    private val viewSettingsAdapter = moshi.adapter(ViewSettings::class.java)

    // Both vars are captured by the coroutine. If the call throws, the raw value stays null and
    // the callback gets an exception with the caught message. If the call returns a value that
    // decodes to null, err is still null and the exception has no message.
    fun getViewSettings(callback: (ViewSettings?, Exception?) -> Unit) {
        var err: String? = null
        var jsViewSettings: Any? = null
        coroutineScope.launch {
            try {
                val run = jsNavigator.function("getViewSettings")
                jsViewSettings = run.call() as Any?
            } catch (e: java.lang.Exception) {
                err = e.message
                ErrorReporter.report(ErrorSource.getViewSettings, e)
                val fpError = NavigatorError.errorDescription(e)
                Log.e("Navigator", fpError.message.toString())
            }
            val settings = viewSettingsAdapter.fromJsonValue(jsViewSettings)
            if (settings != null) {
                callback(settings, null)
            } else {
                callback(null, Exception(err))
            }
        }
    }


    // After the bulk setViewSettings call, reading mode, font size and spread mode are each sent
    // again through updateInitialSetting under fixed keys, but only when non-null. The first
    // failure skips the remaining calls and is only logged.
    fun setViewSettings(viewSettings: ViewSettings) {
        val json = viewSettingsAdapter.toJson(viewSettings)

        coroutineScope.launch {
            try {
            val setViewSettingsFunc: JsFunction = jsNavigator.function("setViewSettings")
            setViewSettingsFunc.call(json)
            viewSettings.getReadingMode()?.let {
                jsNavigator.function("updateInitialSetting").call("reading-mode", it.getString())
            }
            viewSettings.getFontSize()?.let {
                jsNavigator.function("updateInitialSetting")
                    .call("font-size", it.toInt())
            }
            viewSettings.getSpreadMode()?.let {
                jsNavigator.function("updateInitialSetting").call("spread-mode", it.getString())
            }
            } catch (e: java.lang.Exception) {
                Log.e("Navigator", e.toString())
            }
        }
    }

    // A thrown call gives (null, exception). When JS returns null, no callback is made at all.
    fun getBlobData(callback: (BlobData?, Exception?) -> Unit) {
        coroutineScope.launch {
            val blobDataJSON = try {
                val getBlobDataFunc: JsFunction = jsNavigator.function("getBlobData")
                getBlobDataFunc.call()
            } catch (e: java.lang.Exception) {
                callback(null, Exception(e.message))
                return@launch
            }
            val blobData = blobDataAdapter.fromJsonValue(blobDataJSON)
            if (blobDataJSON != null)
                callback(blobData, null)
        }
    }

    // There are four outcomes. A failed call gives a fixed message, a decode failure gives its own
    // message, and a null decode gives "Location was empty"; only a decoded list gives (list,
    // null). internalLocationChangedHandler depends on this.
    fun getLocation(callback: (List<Locator>?, Exception?) -> Unit) {
        coroutineScope.launch {
            val locationJSON = try {
                val getCurrentLocationFunc: JsFunction = jsNavigator.function("getCurrentLocation")
                getCurrentLocationFunc.call()
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.getCurrentLocation, e)
                callback(null, Exception("Could not get current location"))
                return@launch
            }
            val location = try {
                locationListAdapter.fromJsonValue(locationJSON)
            } catch (e: java.lang.Exception) {
                callback(null, Exception(e.message))
                return@launch
            }

            if (location != null) {
                callback(location, null)
            } else {
                callback(null, Exception("Location was empty"))
            }
        }
    }

    // Serializes the Link and sends it; no result or error reaches the caller.
    fun goToLocation(link: Link) {
        val json = linkAdapter.toJson(link)
        coroutineScope.launch {
            jsNavigator
                .function("goToLocationWithLink")
                .call(json)
        }
    }

    fun clearSelection () {
        coroutineScope.launch {
            try {
                jsNavigator.function("clearSelection").call()
            } catch (e: java.lang.Exception) {
                Log.e("Navigator", e.toString())
            }
        }
    }

    // The result is cast to String, so null or any other type goes to the error path.
    fun getBlobPathForSpineHref(href: String, callback: (String?, Exception?) -> Unit) {
        coroutineScope.launch {
            val blobPath = try {
                val convertLinkFunc: JsFunction = jsNavigator.function("getBlobPathForSpineHref")
                convertLinkFunc.call(href) as String
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.blobPathForSpineHref, e)
                callback(null, Exception(e.message))
                return@launch
            }
            callback(blobPath, null)
        }
    }

    // The index is sent as a String. The result is turned into text with toString; for example, a
    // number 3.0 would arrive as "3.0".
    fun getBlobPathForSpineIndex(index: String, callback: (String?, Exception?) -> Unit) {
        coroutineScope.launch {
            val blobPath = try {
                val convertLinkFunc: JsFunction = jsNavigator.function("getBlobPathForSpineIndex")
                convertLinkFunc.call(index)
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.blobPathForSpineIndex, e)
                callback(null, Exception(e.message))
                return@launch
            }
            callback(blobPath.toString(), null)
        }
    }

    // A failed call gives an empty list plus the exception. A null result produces no callback.
    fun getBlobsArray(callback: (List<Blob>?, Exception?) -> Unit) {
        coroutineScope.launch {
            val blobDataJson = try {
                val getBlobsDataFunc: JsFunction = jsNavigator.function("getBlobsArray")
                getBlobsDataFunc.call()
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(ErrorSource.blobsArray, e)
                callback(listOf(), Exception(e.message))
                return@launch
            }
            // The raw JS value is parsed through an adapter, so elements are typed as Blob.
            if (blobDataJson != null) {
                callback(blobsAdapter.fromJsonValue(blobDataJson), null)
            }
        }
    }

    // JS numbers come back as Double, and toInt drops the fraction; for example, 12.0 gives 12. A
    // null result gives an error naming the position.
    fun getPageOfTocItem(position: Int, callback: (Int?, Exception?) -> Unit) {
            coroutineScope.launch {
                val pageItem = try {
                    val getPageOfTocItemFunc: JsFunction = jsNavigator.function("getPageOfTocItem")
                    getPageOfTocItemFunc.call(position) as Double?
                } catch (e: java.lang.Exception) {
                    callback(null, Exception(e.message))
                    return@launch
                }

                if (pageItem != null) {
                    callback(pageItem.toInt(), null)
                } else {
                    callback(null, Exception("Could not get page number at position $position"))
                }
        }
    }

    // JSONObject parses the Link's toString text, so text that is not a JSON object throws
    // JSONException before any JS call. The JS call runs in the scope's context, and any failure
    // there is swallowed, leaving the result null.
    @Throws(JSONException::class)
    suspend fun pageLinkToLocation(pageLink: Link): Locator? {
        val objectJson = JSONObject(pageLink.toString());
        var result: Locator? = null
        withContext(coroutineScope.coroutineContext) {
            try {
                val pageLinkToLocation: JsFunction = jsNavigator.function("pageLinkToLocation")
                val pageLocation = pageLinkToLocation.call(objectJson)

                if (pageLocation != null) {
                    result = locationAdapter.fromJsonValue(pageLocation)
                }
            } catch (e: java.lang.Exception) {
                // a failed lookup leaves the result empty
            }
        }
        return result
    }

    // The cast to String makes a null or non-string result throw, which lands in the catch and
    // yields a fallback color chosen by reading mode, so the error slot is always null. An rgba
    // value is renamed by its prefix only; for example, rgba(1, 2, 3, 0.5) becomes argb(1, 2, 3,
    // 0.5).
    fun getCurrentBackgroundColor(
        readingMode: ReadingMode? = null,
        callback: (String?, Exception?) -> Unit
    ) {
        coroutineScope.launch {
            try {
                val func = jsNavigator.function("getCurrentBackgroundColor")

                var color = func.call(readingMode?.getString()) as String

                if (color != null) {
                    if (color.startsWith("rgba")) {
                        color = color.replace("rgba", "argb")
                    }
                    callback(color, null)
                }
            } catch (e: java.lang.Exception) {
                val color = when (readingMode) {
                    ReadingMode.DAY -> "#FFFFFFFF" // Default white
                    ReadingMode.NIGHT -> "#FF4E4E4E" // Default dark
                    ReadingMode.SEPIA -> "#FFF8E8CC" // Default light orange
                    else -> "argb(0, 0, 0, 0)"
                }
                callback(color, null)
            }
        }
    }

    // The locator is decoded only for a non-null result. A null result gives an error naming the
    // position.
    fun getChapterLocatorAtPosition(position: Int, callback: (Locator?, Exception?) -> Unit) {
        coroutineScope.launch {
            val locatorJSON = try {
                val getChapterLocatorAtPosition: JsFunction =
                    jsNavigator.function("getChapterLocatorAtPosition")
                getChapterLocatorAtPosition.call(position)
            } catch (e: java.lang.Exception) {
                callback(null, Exception(e.message))
                return@launch
            }

            if (locatorJSON != null) {
                val locator = locationAdapter.fromJsonValue(locatorJSON)
                callback(locator, null)
            } else {
                callback(null, Exception("Could not get chapter locator at position $position"))
            }
        }
    }

    // Decode exceptions are caught here as well, unlike in getChapterLocatorAtPosition, where
    // decoding sits outside the try.
    fun absolutePositionToLocator(position: Int, callback: (Locator?, Exception?) -> Unit) {
        coroutineScope.launch {
            val locator = try {
                val absolutePositionToLocator: JsFunction =
                    jsNavigator.function("absolutePositionToLocator")
                val locatorJSON = absolutePositionToLocator.call(position)

                // A null value becomes null, and the callback then gets a null locator with a null
                // error.
                locationAdapter.fromJsonValue(locatorJSON)
            } catch (e: java.lang.Exception) {
                callback(null, Exception(e.message))
                return@launch
            }
            callback(locator, null)
        }
    }

    // Both lists go to JS as given. Only a Boolean true marks the page, so null or any non-Boolean
    // result gives false. There is no try, so a failing call propagates to the suspending caller.
    suspend fun checkIsPageBookmarked(
        currentScreen: ArrayList<Locator>,
        bookmarks: ArrayList<Locator>
    ): Boolean {
        var isBookmarked = false;

        withContext(coroutineScope.coroutineContext) {
            val checkBookmarkFunc: JsFunction = jsNavigator.function("isLocationContained")
            val isContained = checkBookmarkFunc.call(currentScreen, bookmarks) as? Boolean
            if (isContained != null && isContained) {
                isBookmarked = true;
            }
        }
        return isBookmarked;
    }

    // The public way to build a Navigator, since the constructor is internal.
    companion object Factory {
        fun makeNavigator(
            context: Context,
            webViewFactory: WebView.Factory = WebView,
            coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        ): Navigator {

            val label = Navigator::class.simpleName
            val webView = WebView(
                context = context,
                client = WebClient(context, WebView.pathHandlers)
            )

            // The label is the class's simple name, "Navigator".
            webView.setLabel(label)
            return Navigator(webView = webView, coroutineScope = coroutineScope)
        }
    }
}
