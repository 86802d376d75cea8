/*
 * Holds a screen view with product, screen, referrer and nested content that Gson serializes by
 * their annotated keys, and extends Issue. Equality and hashing use all four fields.
 */
package tracking

import app.calrilor.handlers.Issue
import com.google.gson.annotations.SerializedName

class ViewContext(@SerializedName("product") private val product: String? = null,
                  @SerializedName("screen") private val screen: String? = null,
                  @SerializedName("referrer") private val referrer: String? = null,
                  @SerializedName("content") private var content: Content? = Content(null)) : Issue() {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ViewContext) return false

    if (product != other.product) return false
    if (screen != other.screen) return false
    if (referrer != other.referrer) return false
    if (content != other.content) return false

    return true
  }

  override fun hashCode(): Int {
    var result = product?.hashCode() ?: 0
    result = 31 * result + (screen?.hashCode() ?: 0)
    result = 31 * result + (referrer?.hashCode() ?: 0)
    result = 31 * result + (content?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "ViewContext(product=$product, screen=$screen, referrer=$referrer, content=$content)"
  }
}
