/*
 * Click listener bound to one language pair; every click, whichever view fires it, hands that
 * stored pair to the delete callback.
 */
package app.settings.translation

import android.view.View
import app.article.AutoTranslationLanguagePair
import app.translate.settings.DeletePairDialogLambda

class AutoTranslationDeleteClickListener(
    private val onDelete: DeletePairDialogLambda,
    private val languagePair: AutoTranslationLanguagePair,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        onDelete(languagePair)
    }
}
