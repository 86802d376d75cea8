/*
 * Wraps one target as either an RxJava consumer or a menu choice listener. As a consumer, kind 0
 * passes the value to the target as a function. Any other kind copies the value's "collections"
 * JSON array into the target source's article and posts an ArticleEvent.
 */
package app.media.browse

import app.cache4.ServiceLocator
import app.collections.CollectionsDialog
import app.collections.sources.SimpleCollectionsSource
import app.di5.AppRoot
import app.events2.ArticleEvent
import app.menu.MenuItem2
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.theborneopost.android.R

class ActionDispatcher : io.reactivex.functions.Consumer<Any?>, MenuItem2.ChoiceListener {
    @JvmField
    val target: Any

    @JvmField
    val kind: Int

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    override fun accept(p0: Any?) {
        when (kind) {
            0 -> {
                (target as Function1<Any?, Unit>).invoke(p0)
                return
            }
        }
        // Every kind except 0 reaches this point, so the value must be a JSON object and the
        // target a SimpleCollectionsSource, or the casts throw.
        val dispatcher = p0 as JsonElement
        val callback = target as SimpleCollectionsSource
        val idsArray = dispatcher.asJsonObject.getAsJsonArray("collections")
        val currentArticle = callback.article
        currentArticle.setIdsFromJson(idsArray)
        ServiceLocator.post(ArticleEvent(currentArticle))
    }

    override fun onChoice(position: Int) {
        val composer = target as CalriLor
        composer.setSmartMode(composer.smartModeEnabled)
        CollectionsDialog(
            androidx.appcompat.view.ContextThemeWrapper(composer, R.style.Theme_Pressreader),
            AppRoot.getInstance().serviceManager.currentService,
            null,
            null
        ).show()
    }
}
