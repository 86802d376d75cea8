/*
 * Holds a click event that Gson serializes under its annotated keys, and extends Issue. All eleven
 * properties are read-only vals compared by equals, folded into hashCode and printed by toString,
 * so two clicks with the same values are interchangeable as keys.
 */
package tracking

import app.calrilor.handlers.Issue
import com.google.gson.annotations.SerializedName

class ClickContext(@SerializedName("root_id") private val rootId: String? = null,
                   @SerializedName("app") private val app: String? = null,
                   @SerializedName("href") private val href: String? = null,
                   @SerializedName("text") private val text: String? = null,
                   @SerializedName("domPathTokens") private val domPathToken: List<DomPathToken>? = null,
                   @SerializedName("product") private val product: String? = null,
                   @SerializedName("screen") private val screen: String? = null,
                   @SerializedName("referrer") private val referrer: String? = null,
                   @SerializedName("functionality") private val functionality: String? = null,
                   @SerializedName("contentType") private val contentType: String? = null,
                   @SerializedName("contentName") private val contentName: String? = null) : Issue() {
  /**
   * The domPathToken list is equal only when both lists hold equal DomPathToken values in the same
   * order. A null list never equals an empty list.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ClickContext) return false

    if (rootId != other.rootId) return false
    if (app != other.app) return false
    if (href != other.href) return false
    if (text != other.text) return false
    if (domPathToken != other.domPathToken) return false
    if (product != other.product) return false
    if (screen != other.screen) return false
    if (referrer != other.referrer) return false
    if (functionality != other.functionality) return false
    if (contentType != other.contentType) return false
    if (contentName != other.contentName) return false

    return true
  }

  /**
   * Uses the same eleven fields as equals, folded with factor 31, and a null field adds 0. A null
   * list and an empty list therefore both add 0 here, even though equals tells them apart.
   */
  override fun hashCode(): Int {
    var result = rootId?.hashCode() ?: 0
    result = 31 * result + (app?.hashCode() ?: 0)
    result = 31 * result + (href?.hashCode() ?: 0)
    result = 31 * result + (text?.hashCode() ?: 0)
    result = 31 * result + (domPathToken?.hashCode() ?: 0)
    result = 31 * result + (product?.hashCode() ?: 0)
    result = 31 * result + (screen?.hashCode() ?: 0)
    result = 31 * result + (referrer?.hashCode() ?: 0)
    result = 31 * result + (functionality?.hashCode() ?: 0)
    result = 31 * result + (contentType?.hashCode() ?: 0)
    result = 31 * result + (contentName?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "ClickContext(rootId=$rootId, app=$app, href=$href, text=$text, domPathToken=$domPathToken, product=$product, screen=$screen, referrer=$referrer, functionality=$functionality, contentType=$contentType, contentName=$contentName)"
  }

}
