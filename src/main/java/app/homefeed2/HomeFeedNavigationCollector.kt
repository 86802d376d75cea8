/*
 * Reacts to home-feed actions while the owner is resumed. A refresh request may open the home
 * destination screen, log an analytics event and rebuild the feed. A last-token action scrolls the
 * list forward to the item whose label matches. The code reads the fragment's view model, dialog
 * router, adapter and layout managers directly, so those must be set up before collection starts.
 */
package app.homefeed2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.browse.AnalyticsEvent
import app.flow.collectFlow
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedEvent
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedAction
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedFragment
import kotlinx.coroutines.flow.Flow
import trial.TrialRouting

class HomeFeedNavigationCollector(
    val lifecycleOwner: LifecycleOwner,
    val flow: Flow<HomeFeedAction>,
    val fragment: HomeFeedFragment
) {

    suspend fun collect() {
        // Collection is cancelled when the lifecycle drops below RESUMED and restarted on the next
        // resume, so this block runs only while the owner is resumed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectFlow { event ->
                if (event == HomeFeedAction.RefreshRequested) {
                    // Opening the screen, sending the analytics event and calling setupFeed happen
                    // only when user settings allow the home destination screen. Otherwise a
                    // refresh request does nothing here.
                    if (fragment.homeFeedViewModel.userSettings.shouldShowScreen("DESTINATION_SCREEN_HOME"))
                    {
                        val dialogRouter = fragment.dialogRouter
                        // throws when the fragment is not attached to a context
                        fragment.requireContext()
                        TrialRouting.openScreen(dialogRouter, "DESTINATION_SCREEN_HOME")
                        fragment.homeFeedViewModel.sendEvent(
                            HomeFeedEvent.OnTrackAnalyticsEvent(
                                card = AnalyticsEvent.AnalyticsSection.PersonalizationCompleted,
                                action = AnalyticsEvent.AnalyticsAction.Presented,
                                context = AnalyticsEvent.AnalyticsCategory.ForYou
                            )
                        )
                        fragment.setupFeed()
                    }
                } else if (event is HomeFeedAction.OnLastTokenProvided) {
                    if (event.lastToken.isNotEmpty()) {
                        // Linear search over adapter positions, and items with no label never
                        // match. Example: with labels A, B, C and token C, index is 2.
                        val index = (0 until fragment.adapter.items.size).indexOfFirst {
                            event.lastToken == fragment.adapter.getItemAt(it)?.item?.label
                        }
                        if (index >= 0) {
                            // Scrolls only when the match lies below the last visible row. Matches
                            // already on screen or above it leave the position unchanged.
                            if (index > fragment.layoutManager.findLastVisibleItemPosition()) {
                                fragment.recyclerView?.let {
                                    when (val layoutManager = it.layoutManager) {
                                        is LinearLayoutManager -> {
                                            // Offset 0 puts the matched item at the top edge.
                                            layoutManager.scrollToPositionWithOffset(index, 0)
                                        }

                                        else -> layoutManager?.scrollToPosition(index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
