/*
 * An Rx Consumer that updates the article's collection ids from a reply, then posts an
 * ArticleEvent for that article.
 */
package app.social

import app.article2.Article
import app.cache4.EventBus
import app.events2.ArticleEvent
import com.google.gson.JsonElement
import io.reactivex.functions.Consumer

/**
 * Takes the article's reloaded collections (the "collections" array of the reply) as its own and
 * broadcasts the change.
 */
class CollectionsConsumer(private val article: Article) : Consumer<JsonElement> {
    override fun accept(reply: JsonElement) {
        // asJsonObject throws when the reply is not a JSON object; the ids are set before the post
        // so that listeners see the new ones.
        article.setIdsFromJson(reply.asJsonObject.getAsJsonArray("collections"))
        EventBus.instance.post(ArticleEvent(article))
    }
}
