/*
 * Turns an article JSON object into an Article, accepting two key layouts: objects with an
 * upper-case "Id" are read field by field from capitalized keys, and all others go to
 * parseArticle2, which reads lower-case keys through the JsonUtils getters. Both paths fill the
 * same Article fields and build image builders that point back at the article. Both finish by
 * calling parseTags and parseLinks, which replace pendingItems and annotations with freshly built
 * lists. The object keeps no state, so calls are independent, and each call creates and returns a
 * new Article.
 */
package app.article3

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile
import articles2.Comment
import json.JsonUtils.getArray
import json.JsonUtils.getElement
import json.JsonUtils.getString as getFromKeys
import json.JsonUtils.getInt
import json.JsonUtils.getInt as getIntFromKeys
import json.JsonUtils.getObject
import json.JsonUtils.getString
import app.article2.Article
import app.article2.Article2 as ArticleImage
import app.article2.ArticleVideoLayout
import app.article2.Author
import app.article2.ContinuationKind
import app.article2.HomeFeedSectionInfo
import app.article2.ImageInfo
import app.article2.Issue
import app.article2.Page
import app.article2.RelatedLink
import app.article2.Tag
import app.article2.TextBlock

object ArticleParser {

    /**
     * Returns a populated Article. An object lacking "Id" is handed whole to parseArticle2, and an
     * object whose "Blocks" is not an array ends in a RuntimeException rather than a partial
     * result.
     */
    @JvmStatic
    fun parseArticle(articleJson: JsonObject): Article {
        // Without an upper-case "Id" the article uses the lower-case key format
        if (!articleJson.has("Id")) return parseArticle2(articleJson)
        val node = Article()
        node.slug = articleJson["Id"].asString
        node.title = articleJson["ArticleId"].asString
        if (articleJson.has("ArticleType")) {
            // locked is true only when ArticleType equals 1. Without the key, locked keeps the
            // Article default.
            node.locked = articleJson["ArticleType"].asInt == 1
        }

        var element = articleJson["Title"]
        if (element != null && !element.isJsonNull) {
            node.headline = TextBlock(element)
        }

        element = articleJson["ArticleSource"]
        if (element != null && !element.isJsonNull) {
            node.url = element.asString
        }

        element = articleJson["Byline"]
        if (element != null && !element.isJsonNull) {
            node.authors = listOf(TextBlock(element))
        }

        // Each Bylines entry becomes one TextBlock, in order. bylines stays unset when the array
        // is absent.
        var array = getArray("Bylines", articleJson)
        if (array != null) {
            val items = mutableListOf<TextBlock>()
            for (byline in array) {
                items += TextBlock(byline)
            }
            node.bylines = items
        }

        element = articleJson["Uid"]
        if (element != null && !element.isJsonNull) {
            node.copyright = element.asString
        }

        element = articleJson["Issue"]
        if (element != null && !element.isJsonNull) {
            node.section = Issue.fromJson(element.asJsonObject)
        }

        node.blocks = mutableListOf()

        element = articleJson["Blocks"]
        // Every field below is read only inside this branch, so these fields are set only for
        // articles that carry a Blocks array.
        if (element.isJsonArray) {

            for (block in element.asJsonArray) {
                node.blocks.add(TextBlock(block))
            }

            element = articleJson["Videos"]
            if (element != null && element.isJsonArray) {
                array = element.asJsonArray
                // Each video yields an ImageInfo in highlights and an ArticleVideoLayout wrapping
                // that same ImageInfo in comments. The two lists therefore have equal length and
                // matching order.
                node.highlights = ArrayList<ImageInfo>(array.size())
                node.comments = ArrayList<ArticleVideoLayout>(array.size())

                for (video in array) {
                    val imageInfo = ImageInfo(video.asJsonObject)
                    node.highlights.add(imageInfo)
                    node.comments.add(ArticleVideoLayout(imageInfo))
                }
            }

            element = articleJson["Images"]

            if (element != null && element.isJsonArray) {
                array = element.asJsonArray

                for (image in array) {
                    val builder = ArticleImage.ArticleBuilder.fromJson(image.asJsonObject)
                    // The builder gets a reference back to the article it belongs to before it is
                    // added to regions.
                    builder.layout = node
                    node.regions.add(builder)
                }
            }

            element = articleJson["Subtitle"]
            if (element != null && !element.isJsonNull) {
                node.caption = TextBlock(element)
            }

            element = articleJson["Annotation"]
            if (element != null && !element.isJsonNull) {
                node.lead = TextBlock(element)
            }

            element = articleJson["Related"]
            if (element != null && !element.isJsonNull && element.isJsonArray) {
                array = element.asJsonArray
                // An empty Related array leaves feedItems and links untouched. Otherwise links is
                // set to an empty list and feedItems gets one HomeFeedSectionInfo per entry, in
                // array order.
                if (array.size() > 0) {
                    node.feedItems = mutableListOf()
                    node.links = mutableListOf()

                    for (i in 0..<array.size()) {
                        val related = array.get(i).asJsonObject
                        node.feedItems.add(HomeFeedSectionInfo(related))
                    }
                }
            }
            var element2 = articleJson["SocialInfo"]
            if (element2 != null && element2.isJsonObject) {
                val socialInfoObj = element2.asJsonObject
                element2 = socialInfoObj["Bookmarks"]
                if (element2 != null && element2.isJsonArray) {
                    array = element2.asJsonArray
                    // The set keeps the Name of the first label of each bookmark. Bookmarks
                    // without labels add nothing, and equal names collapse, so two bookmarks both
                    // labeled "Work" give one tag.
                    val tags = HashSet<String?>(array.size())

                    for (i in 0..<array.size()) {
                        val bookmarkObj = array.get(i).asJsonObject
                        element2 = bookmarkObj["Labels"]
                        if (element2 != null && element2.isJsonArray) {
                            val labelsArray = element2.asJsonArray
                            if (labelsArray.size() > 0) {
                                val labelObj = labelsArray.get(0).asJsonObject
                                tags.add(labelObj["Name"].asString)
                            }
                        }
                    }

                    node.tags = tags
                }
            }

            // Rate is read unconditionally. The vote counts and PostsCount below are copied only
            // when their keys exist, so absent ones keep the Article defaults.
            node.score = articleJson["Rate"].asDouble
            if (articleJson.has("HateItVotes")) {
                node.offsetZ = articleJson["HateItVotes"].asInt
            }

            if (articleJson.has("LikeItVotes")) {
                node.offsetY = articleJson["LikeItVotes"].asInt
            }

            if (articleJson.has("CurrentUserVote")) {
                node.offsetX = articleJson["CurrentUserVote"].asInt
            }

            if (articleJson.has("PostsCount")) {
                node.wordCount = articleJson["PostsCount"].asInt
            }

            if (articleJson.has("BookmarkId")) {
                element = articleJson["BookmarkId"]
                if (element != null && !element.isJsonNull) {
                    node.legacyBody = element.asString
                }
            }

            element = articleJson["PageName"]
            if (element != null && !element.isJsonNull) {
                val page = Page()
                node.photo = page
                page.pageLabel = element.asString

                // "Page" wins over "PageNumber", and "Section" wins over "SectionName", when both
                // are present.
                if (articleJson.has("Page")) {
                    page.pageIndex = articleJson["Page"].asInt
                } else if (articleJson.has("PageNumber")) {
                    page.pageIndex = articleJson["PageNumber"].asInt
                }

                if (articleJson.has("Section")) {
                    page.section = articleJson["Section"].asString
                } else if (articleJson.has("SectionName")) {
                    page.section = articleJson["SectionName"].asString
                }
            }

            // A continued-from page is recorded only for a positive page number, so 0 leaves
            // thumbnail unset. The page name is read in the same step.
            if (articleJson.has("ContinuedFromPage") && articleJson["ContinuedFromPage"].asInt > 0) {
                val pageFrom = Page()
                node.thumbnail = pageFrom
                pageFrom.pageIndex = articleJson["ContinuedFromPage"].asInt
                pageFrom.pageLabel = articleJson["ContinuedFromPageName"].asString
            }

            if (articleJson.has("Language") && articleJson["Language"].isJsonPrimitive) {
                element = articleJson["Language"]
                // subtitle starts as the article language and is overwritten on the next step when
                // OriginalLanguage is a primitive. This order makes subtitle the original language
                // when known and the article language otherwise.
                node.language = element.asString
                node.subtitle = element.asString
            }

            if (articleJson.has("OriginalLanguage") && articleJson["OriginalLanguage"].isJsonPrimitive) {
                element = articleJson["OriginalLanguage"]
                node.subtitle = element.asString
            }

            if (articleJson.has("Source")) {
                // The Source object is mapped onto Author through Gson's reflective field binding.
                node.source = Gson()
                    .fromJson<Author?>(articleJson["Source"], Author::class.java)
            }

            if (articleJson.has("Comment") && !articleJson["Comment"].isJsonNull) {
                val commentsObj = articleJson.getAsJsonObject("Comment")
                // Each post under Comment.Posts becomes a Comment in mediaList. Without Posts,
                // mediaList is left as it was.
                val commentsArray = commentsObj.getAsJsonArray("Posts")
                if (commentsArray != null) {
                    node.mediaList = ArrayList<Comment?>(commentsArray.size())

                    for (post in commentsArray) {
                        (node.mediaList as MutableList<Comment>).add(Comment(post.asJsonObject))
                    }
                }
            }

            if (articleJson.has("AnalyticProfiles") && !articleJson["AnalyticProfiles"].isJsonNull) {
                array = articleJson.getAsJsonArray("AnalyticProfiles")
                // One parsed profile is added per array entry, and the array order is preserved.
                node.attachments = ArrayList<Any?>(array.size())

                for (profile in array) {
                    node.attachments.add(AnalyticProfile.AnalyticProfileParser.parse(profile.asJsonObject))
                }
            }

            if (articleJson.has("SimilarsCount")) {
                node.sortOrder = articleJson["SimilarsCount"].asInt
            }

            // Both helpers replace their target lists even when the keys are missing, in which
            // case the lists end up empty.
            parseTags(articleJson, "Classification.Tags", node)
            parseLinks(articleJson, "Links", node)

            element = articleJson["Restrictions"]
            if (element != null && element.isJsonObject) {
                // commentsDisabled changes only when the nested value exists and is not JSON null.
                element = element.asJsonObject["CommentsDisabled"]
                if (element != null && !element.isJsonNull) {
                    node.restrictions.commentsDisabled = element.asBoolean
                }
            }

            return node
        } else {
            throw RuntimeException("Article without text not supported!")
        }
    }

    /**
     * Reads the lower-case key layout through JsonUtils getters that take explicit defaults for
     * missing keys, so absent fields become null, 0 or the stated fallback.
     */
    private fun parseArticle2(articleJson: JsonObject): Article {
        val actual = Article()
        actual.slug = getString(articleJson, "id", null)
        var stringValue = actual.slug
        actual.title = stringValue
        actual.copyright = stringValue
        actual.url = getString(articleJson, "ArticleSource", null)

        stringValue = getString(articleJson, "title", null)
        if (stringValue != null) {
            actual.headline = TextBlock(stringValue)
        }

        stringValue = getString(articleJson, "author", null)
        if (stringValue != null) {
            actual.authors = listOf(TextBlock(stringValue))
        }

        val array = getArray("bylines", articleJson)
        if (array != null) {
            val items = mutableListOf<TextBlock>()
            for (item in array) {
                items += TextBlock(item)
            }
            actual.bylines = items
        }

        stringValue = getString(articleJson, "subtitle", null)
        if (stringValue != null) {
            actual.caption = TextBlock(stringValue)
        }

        val oIssue = getObject("issue", articleJson)
        if (oIssue != null) {
            actual.section = Issue.fromJson(oIssue)
        }

        val oSource = getObject("publication", articleJson)
        if (oSource != null) {
            actual.source = Author.parseAuthor(oSource)
        }

        // Images are indexed by their "id" so that image paragraphs further down can attach
        // captions to the matching builder.
        val names = mutableMapOf<String?, ArticleImage?>()
        val elements = getArray("images", articleJson)
        if (elements != null) {
            for (element in elements) {
                val id = getString(element, "id", null)
                val builder = ArticleImage.ArticleBuilder.fromJson(element.asJsonObject)
                builder.layout = actual
                actual.regions.add(builder)
                names[id] = builder
            }
        }

        // highlights and comments start as empty lists here. The other format leaves them unset
        // when there are no videos.
        actual.blocks = mutableListOf()
        actual.highlights = ArrayList<Any?>()
        actual.comments = ArrayList<Any?>()

        val paragraphs = getArray("paragraphs", articleJson)
        val serverShortContent = getString(articleJson, "shortContent", null)
        if (paragraphs != null) {
            // Paragraphs of type "text" or "title" become blocks in order. An "image" paragraph
            // only sets the caption of the image with the matching imageId, and it needs both that
            // image and a caption. All other types are skipped.
            for (item in paragraphs) {
                val tag = getString(item, "type", null)
                if ("text" == tag || "title" == tag) {
                    actual.blocks.add(TextBlock(item))
                } else if ("image" == tag) {
                    val id = getString(item, "imageId", null)
                    if (id != null) {
                        val builder = names[id]
                        val label = getString(item, "caption", null)
                        if (builder != null && label != null) {
                            builder.caption = TextBlock(label)
                        }
                    }
                }
            }
        } else if (serverShortContent != null) {
            actual.blocks.add(TextBlock(serverShortContent))
        }

        // locked reflects only whether the paragraphs array was sent, even when shortContent
        // supplied a block.
        actual.locked = paragraphs == null

        val videos = getArray("videos", articleJson)

        if (videos != null) {
            for (video in videos) {
                val imageInfo = ImageInfo(video.asJsonObject)
                actual.highlights.add(imageInfo)
                actual.comments.add(ArticleVideoLayout(imageInfo))
            }
        }

        val related = getArray("related", articleJson)
        if (related != null && related.size() > 0) {
            actual.feedItems = mutableListOf()
            actual.links = mutableListOf()

            for (i in 0..<related.size()) {
                val item = related.get(i).asJsonObject
                actual.feedItems.add(HomeFeedSectionInfo(item))
            }
        }

        val score = getElement("rate", articleJson)
        // A missing rate gives a score of 0.0.
        actual.score = if (score != null) score.asDouble else 0.0

        val votes = getObject("votes", articleJson)
        if (votes != null) {
            // When votes exists but lacks a key, that vote field defaults to 0. Without votes, all
            // three fields keep the Article defaults.
            actual.offsetZ = getInt(votes, "dislikes", 0)
            actual.offsetY = getInt(votes, "likes", 0)
            actual.offsetX = getInt(votes, "userVote", 0)
        }

        actual.wordCount = getInt(articleJson, "comments.count", 0)

        // The page object is looked up inside the issue object, not at the article root.
        val oPage = getObject("page", oIssue)
        if (oPage != null) {
            val page = Page()
            actual.photo = page

            page.pageLabel = getString(oPage, "name", null)
            page.pageIndex = getInt(oPage, "number", 0)
        }

        actual.language = getString(articleJson, "language", null)
        // subtitle falls back to language, so language "en" with no originalLanguage gives
        // subtitle "en".
        actual.subtitle = getString(articleJson, "originalLanguage", actual.language)

        val profiles = getArray("analyticProfiles", articleJson)
        if (profiles != null) {
            actual.attachments = ArrayList<Any?>(profiles.size())

            for (element in profiles) {
                actual.attachments.add(AnalyticProfile.AnalyticProfileParser.parse(element.asJsonObject))
            }
        }

        actual.sortOrder = getInt(articleJson, "similars.count", 0)

        parseTags(articleJson, "classification.tags", actual)
        parseLinks(articleJson, "links", actual)

        val element = articleJson["restrictions"]
        if (element != null && element.isJsonObject) {
            val commentsDisabledElement =
                element.getAsJsonObject().get("CommentsDisabled")
            if (commentsDisabledElement != null && !commentsDisabledElement.isJsonNull) {
                actual.restrictions.commentsDisabled = commentsDisabledElement.asBoolean
            }
        }

        // This runs after subtitle is set, so a section lacking a language inherits the original
        // language, or the article language when that is all there is.
        if (actual.section != null && actual.section!!.language == null && actual.subtitle != null) {
            actual.section!!.language = actual.subtitle
        }

        // displayType defaults to 2 when "access" is missing.
        actual.displayType = getInt(articleJson, "access", 2)

        return actual
    }

    @JvmStatic
    fun parseLinks(articleJson: JsonObject, key: String?, node: Article) {
        val list = mutableListOf<RelatedLink?>()
        val json = getArray(key, articleJson)
        if (json != null) {
            for (element in json) {
                if (element.isJsonObject) {
                    val obj = element.asJsonObject

                    val result = getFromKeys(
                        obj, "Unknown",
                        "Rel", "rel"
                    )
                    // Any rel other than the Continuation value, including the "Unknown" default,
                    // maps to ContinuationKind.Unknown.
                    var relAttr = ContinuationKind.Unknown
                    if (result == ContinuationKind.Continuation.value) {
                        relAttr = ContinuationKind.Continuation
                    }
                    // href defaults to an empty string, while text, type and title default to
                    // null.
                    val href = getFromKeys(obj, "", "Href", "href")
                    val text = getFromKeys(obj, null, "Text", "text")
                    val type = getFromKeys(obj, null, "Type", "type")
                    val title = getFromKeys(obj, null, "Title", "title")


                    list.add(RelatedLink(href, text, relAttr, type, title))
                }
            }
        }

        node.annotations = list
    }

    @JvmStatic
    fun parseTags(articleJson: JsonObject, key: String?, node: Article) {
        var tag: Tag?
        val list = mutableListOf<Tag?>()
        val json = getArray(key, articleJson)
        if (json != null) {
            for (element in json) {
                if (element.isJsonObject) {
                    val obj = element.asJsonObject
                    val id = getIntFromKeys(obj, 0, "id", "Id")
                    val displayName = getFromKeys(obj, null, "displayName", "DisplayName")
                    var weight = 0.0
                    val keys = arrayOf<String?>("weight", "Weight")

                    // Tries "weight" and then "Weight", stopping at the first nonzero value. For
                    // {"Weight": 0.7}, the absent first key gives 0.0 and the second gives 0.7. A
                    // zero or missing value under both keys gives 0.0.
                    for (key in keys) {
                        val weightElement = getElement(key, obj)
                        weight = if (weightElement != null) weightElement.asDouble else 0.0
                        if (weight != 0.0) {
                            break
                        }
                    }
                    // A tag needs a nonzero id and a display name, so id 0 with name "Sports" is
                    // dropped rather than added as null.
                    tag = if (id != 0 && displayName != null) {
                        Tag(id, displayName, weight)
                    } else {
                        null
                    }
                    if (tag != null) {
                        list.add(tag)
                    }
                }
            }
        }

        node.pendingItems = list
    }
}
