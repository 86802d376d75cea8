/*
 * Models actions recorded while offline so they can be stored and sent later. Each subclass fixes
 * an integer code through getType. The base carries the stored row id, the item acted on and a
 * JSON payload. OfflineActionValues turns the code, getItemId and data into a row's columns, and
 * uses the code and item to find a stored row again. Because stored rows are matched by code, each
 * subclass's code must stay distinct and unchanged.
 */
package xr

import com.google.gson.JsonObject

/**
 * An action done while offline, kept as a row of the "offline_actions" table until it is sent:
 * its row id, the item it acts on, its data and its type code.
 */
abstract class OfflineAction {
    /**
     * Stays -1 until a stored row's action_id is read into it, as UnknownOfflineAction does;
     * deleteAction expects this kind of row id.
     */
    var actionId: Long = -1
    var actionOnItem: String? = null
    @JvmField
    var data: JsonObject = JsonObject()

    abstract fun getType(): Int

    /**
     * Open so a subclass can key its row differently; the value fills action_on_item and is one of
     * queryAction's three match values.
     */
    open fun getItemId(): String? = actionOnItem
}

class IssueOfflineAction : OfflineAction() {
    override fun getType(): Int = 1
}

class ArticleOfflineAction() : OfflineAction() {
    /** A vote on an article: the article is the item, its id and the vote are the data. */
    constructor(articleId: String, vote: Int) : this() {
        // For ArticleOfflineAction("42", 1) the item is "42" and data becomes
        // {"article_id":"42","vote":1}.
        actionOnItem = articleId
        data.addProperty("article_id", articleId)
        data.addProperty("vote", vote)
    }

    override fun getType(): Int = 2
}

class ItemOfflineAction : OfflineAction() {
    override fun getType(): Int = 3
}

/** An action on an article's data; kind tells which of its data it changes. */
class ArticleDataOfflineAction(val kind: Int) : OfflineAction() {
    override fun getType(): Int = 4
}

class PageOfflineAction : OfflineAction() {
    override fun getType(): Int = 5
}

class SectionOfflineAction : OfflineAction() {
    override fun getType(): Int = 6
}

class FeedOfflineAction : OfflineAction() {
    override fun getType(): Int = 7
}

class ServiceOfflineAction : OfflineAction() {
    override fun getType(): Int = 8
}
