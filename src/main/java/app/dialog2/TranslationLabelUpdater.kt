/*
 * Runnable that shows the translation disclaimer and sets its label to the target language's name
 * in the device locale; for example, code fr with an English default locale gives French.
 */
package app.dialog2

import android.view.View
import android.widget.TextView
import app.config.DisplayUtils
import app.di5.AppRoot
import app.services.resources.TranslationList as Translation
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.theborneopost.android.R
import java.util.Locale

class TranslationLabelUpdater(
    private val fragment: FlowFragment,
    private val translation: Translation.Language,
) : Runnable {
    override fun run() = fragment.run {
        translationDisclaimer.visibility = View.VISIBLE
        (requireView().findViewById(R.id.tv_translated_into) as TextView).text = AppRoot.getInstance().appContext.getString(
            R.string.translated_into,
            Locale(translation.code).getDisplayLanguage(Locale.getDefault())
        )

        // When the bottom bar is showing, the disclaimer is lifted by the bar's height less 4 dp
        // so it sits just above the bar, and the bar itself is reset to its resting position.
        if (bottomBar.visibility == View.VISIBLE) {
            translationDisclaimer.translationY = -(bottomBar.height - DisplayUtils.dp(4)).toFloat()
            bottomBar.translationY = 0f
        }
    }
}
