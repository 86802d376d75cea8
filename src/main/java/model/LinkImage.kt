package model

import app.article2.Article2
import app.article2.Link

/**
 * An article image that links out: tapping it opens the link's URL instead of the article.
 */
class LinkImage(@JvmField val link: Link) : Article2()
