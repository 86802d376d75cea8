/*
 * Passes a tap on a language row to the adapter's current listener, along with the adapter's
 * filter.
 */
package app.hub

import android.view.View
import app.catalog3.Language

class LanguageClickListener(private val languageAdapter: LanguageAdapter,
                            private val language: Language) : View.OnClickListener {
    override fun onClick(v: View?) {
        languageAdapter.listener?.onLanguageClick(language, languageAdapter.filter)
    }
}
