/*
 * Adapts one stored action to RxJava's Consumer and Function and to a Play services success
 * listener. apply and onSuccess always treat the action as a function, whatever the kind. For
 * non-function kinds, accept sends each toolbar event kind to matching calls on the CalriLor view.
 * Exceptions from that dispatch are logged and reported with the newspaper's title and issue date.
 * The toolbar state and controls visibility are then refreshed, whether or not the dispatch threw.
 */
package app.share

import app.config.DisplayUtils
import app.events2.ToolbarItem
import app.listeners.TextStyles
import com.google.android.gms.tasks.OnSuccessListener as SuccessCallback
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.core.RouterFragment
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import app.logging.Logger2

// Kind 1 wraps a function; any other kind handles toolbar events for a CalriLor held in action.
class PageViewEventHandler(private val kind: Int, private val action: Any) : Consumer<Any>, Function<Any, Pair<*, *>>, SuccessCallback<Any> {

    /**
     * Kind 1 treats action as a function; any other kind requires ToolbarItem events and a
     * CalriLor action, else the casts throw.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        when (kind) {
            1 -> (action as (Any) -> Any?).invoke(value)
            else -> {
                // These casts sit outside the try. A wrong value or action type therefore throws
                // out of accept with no logging and no finally refresh.
                val event = value as ToolbarItem
                val view = action as CalriLor
                val itemKind: ToolbarItem.ItemKind? = event.kind
                try {
                    when (itemKind) {
                        ToolbarItem.ItemKind.Title -> {
                            view.showHideFrag()
                            if (!view.fragment.hasChildFragments()) {
                                // The bottom sheet state is set only when the fragment has no
                                // child fragments. It is chosen from bottomSheetHidden after
                                // showHideFrag has run.
                                view.bottomSheetBehavior.setState(if (view.bottomSheetHidden) 5 else 3)
                            }
                        }
                        ToolbarItem.ItemKind.PageSlider -> view.onPageSliderChanged(event.anchor)
                        ToolbarItem.ItemKind.SetCurrentPage -> {
                            // The page location comes from the current article's photo. With no
                            // current article or photo, the current page is left unchanged.
                            val pageLocation = view.currentArticle?.photo
                            if (pageLocation != null) view.pageView.setCurrentPage(pageLocation)
                        }
                        // Thumbnail visibility picks the branch. If visible, force-double-page is
                        // turned off and, on phones, single-page is turned on before thumbnails
                        // mode is selected. If hidden, the opposite preferences are saved before
                        // document mode is selected.
                        ToolbarItem.ItemKind.PageMode -> if (view.pageThumbnailsIsVisible()) {
                            if (view.pageThumbnailsIsVisible()) {
                                val newspaper = view.newspaper
                                // Preferences are keyed by the newspaper's cid. With no newspaper
                                // nothing is saved, but the mode callback below still runs.
                                if (newspaper != null) {
                                    view.preferences.setForceDoublePageMode(newspaper.cid, false)
                                    if (!DisplayUtils.isTablet()) view.preferences.setSinglePageMode(view.newspaper.cid, true)
                                }
                                view.onPageThumbnailsModeSelected()
                            }
                        } else {
                            if (!view.pageThumbnailsIsVisible()) {
                                val newspaper = view.newspaper
                                if (newspaper != null) {
                                    view.preferences.setForceDoublePageMode(newspaper.cid, true)
                                    if (!DisplayUtils.isTablet()) view.preferences.setSinglePageMode(view.newspaper.cid, false)
                                }
                                view.onPageDocumentModeSelected()
                            }
                        }
                        ToolbarItem.ItemKind.PageView -> {
                            val fragment: RouterFragment? = view.fragment
                            // Child fragments are cleared first. On tablets,
                            // onPageViewModeSelected is not called.
                            if (fragment != null && fragment.hasChildFragments()) view.fragment.clearFragments()
                            if (!DisplayUtils.isTablet()) view.onPageViewModeSelected()
                        }
                        ToolbarItem.ItemKind.TextView -> {
                            // Text mode is selected with a null argument, and phones then also
                            // select page view mode.
                            view.onPageTextModeSelected(null)
                            if (!DisplayUtils.isTablet()) view.onPageViewModeSelected()
                        }
                        ToolbarItem.ItemKind.Radio -> view.onRadioSelected()
                        ToolbarItem.ItemKind.Favorites -> {
                            val catalogNewspaper = view.catalogNewspaper
                            if (catalogNewspaper != null) {
                                // The favorite flag is flipped in place. The indicator and toolbar
                                // are refreshed here, and the toolbar is refreshed again in
                                // finally.
                                catalogNewspaper.favorite = !catalogNewspaper.favorite
                                view.favoriteIndicator.update(catalogNewspaper.favorite)
                                view.updateToolbarState()
                            }
                        }
                        ToolbarItem.ItemKind.FontIncrease -> {
                            val fragment: RouterFragment? = view.fragment
                            // Text scale changes only while the fragment has child fragments.
                            // Otherwise the event does nothing.
                            if (fragment != null && fragment.hasChildFragments()) TextStyles.increaseTextScale()
                        }
                        ToolbarItem.ItemKind.FontDecrease -> {
                            val fragment: RouterFragment? = view.fragment
                            if (fragment != null && fragment.hasChildFragments()) TextStyles.decreaseTextScale()
                        }
                        // More, Share and Bookmarks differ only in the three flags: (true, true,
                        // true), (false, true, false) and (false, false, true).
                        ToolbarItem.ItemKind.More -> view.showPopupMenu(event.anchor, true, true, true)
                        ToolbarItem.ItemKind.Share -> view.showPopupMenu(event.anchor, false, true, false)
                        ToolbarItem.ItemKind.Bookmarks -> view.showPopupMenu(event.anchor, false, false, true)
                        else -> {}
                    }
                } catch (ex: Throwable) {
                    // The failure is logged and reported but not rethrown, so accept returns
                    // normally.
                    Logger2.log(ex)
                    // Building this report reads view.newspaper safely, so a null newspaper is
                    // reported as null.
                    view.errorReporter.onError(
                        Throwable(
                            "CalriLor.onPageViewEvent failed with action " + event.kind.toString() +
                                " " + ex.message + " newspaper=" + view.newspaper?.title + " " +
                                view.newspaper?.issueDate
                        )
                    )
                } finally {
                    // This runs after both success and failure, so the toolbar and controls
                    // reflect whatever state the dispatch left behind.
                    view.updateToolbarState()
                    view.onControlsVisibilityChanged()
                }
            }
        }
    }

    /**
     * Used by ArticleJsonLoader's map with an IssueLinkBuilder. The action's result must be a
     * Pair, or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Pair<*, *> = (action as (Any) -> Any?).invoke(value) as Pair<*, *>

    /**
     * The kind is ignored here, and the action's result is discarded.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(value: Any) {
        (action as (Any) -> Any?).invoke(value)
    }
}
