package app.translate.settings

import android.view.View
import app.cache4.ServiceLocator as AppEventBus
import app.di5.AppRoot
import app.events2.NavigationClickedEvent
import app.router.NavigationBarController
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.theborneopost.android.R

// Runs one of several click handlers, chosen by listenerId, on the given callee.
class SettingsClickListener(private val listenerId: Int, private val callee: Any?): View.OnClickListener {
    /**
     * listenerId values; any other id falls through to the FlowFragment branch, so an unknown id
     * with another callee type fails the cast.
     */
    companion object { const val DISCLAIMER_CALLEE = 0; const val ROOT_CALLEE = 1; }
    override fun onClick(v: View?) {
        when (listenerId) {
            // The callee must be an AutoTranslateSettingsFragment, or the cast throws.
            DISCLAIMER_CALLEE -> {
                (callee as AutoTranslateSettingsFragment).run {
                    showAlertDialog(
                        getString(R.string.translation_disclaimer_title),
                        getString(R.string.translation_disclaimer)
                    )
                }
            }
            ROOT_CALLEE -> {
                val button = callee as NavigationBarButton
                // Clicks on a disabled button or one with no click listener are ignored entirely.
                if(button.clickListener != null && button.isEnabled()) {
                    val name = button.buttonName
                    // A button without a name is neither tracked, clicked nor announced on the
                    // event bus.
                    if(name == null) {

                    }
                    else {
                        // The MORE button is not reported to the navigation tracker but still runs
                        // its listener and posts the event.
                        if(!(name.equals(NavigationBarController.ButtonName.MORE))) {
                            val mapper = button.mapper
                            // Tracking is skipped when the button has no label mapper.
                            if(mapper != null) {
                                val label = mapper.getLabel(name)
                                AppRoot.getInstance().uiTracker.trackMainMenu(label)
                            }
                        }
                        button.clickListener?.onClick(v)
                        AppEventBus.post(NavigationClickedEvent())
                    }
                }
            }
            else -> {
                (callee as FlowFragment).let {
                    fragment ->
                    fragment.translationDisclaimer.visibility = View.GONE
                    // Clears cached data and articles and the language before reset, so the
                    // refresh below reloads the feed untranslated.
                    fragment.adapter.feed.run {
                        this@run.loadedData.clear()
                        this@run.loadedArticles.clear()
                        this@run.language = null
                        reset()
                    }
                    fragment.refreshWithState(null)
                }
            }
        }
    }
}
