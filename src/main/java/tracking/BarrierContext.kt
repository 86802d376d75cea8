/*
 * Holds a barrier event as nullable properties that Gson reads and writes under the keys in their
 * SerializedName annotations, and extends Issue. Equality, hashing and the text form all use the
 * same fourteen properties: the thirteen constructor ones plus offers.
 */
package tracking

import app.calrilor.handlers.Issue
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so callers can name any subset. The annotation strings, not
 * the property names, are the JSON keys, so renaming a property leaves the JSON unchanged.
 */
class BarrierContext(
      @SerializedName("root_id") private var rootId: String? = null,
      @SerializedName("product") private var product: String? = null,
      @SerializedName("app") private var app: String? = null,
      @SerializedName("screen") private var screen: String? = null,
      @SerializedName("referrer") private var referrer: String? = null,
      @SerializedName("edition") private var edition: String? = null,
      @SerializedName("barrierType") private var barrierType: String? = null,
      @SerializedName("component") private var component: BarrierComponent? = null,
      @SerializedName("opportunity") private var opportunity: BarrierOpportunity? = null,
      @SerializedName("functionality") private var functionality: String? = null,
      @SerializedName("parentContext") private var parentContext: String? = null,
      @SerializedName("parentSource") private var parentSource: String? = null,
      @SerializedName("parentName") private var parentName: String? = null) : Issue() {

  /**
   * This is declared in the body, so no constructor can set it, and no code in this class assigns
   * it. It stays null unless reflection fills it, for example Gson reading an offers array.
   */
  @SerializedName("offers") private var offers: List<String>? = null

  /**
   * Uses == on nullables, so two nulls match. List equality for offers compares elements in order.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BarrierContext) return false

    if (rootId != other.rootId) return false
    if (product != other.product) return false
    if (app != other.app) return false
    if (screen != other.screen) return false
    if (referrer != other.referrer) return false
    if (edition != other.edition) return false
    if (barrierType != other.barrierType) return false
    if (component != other.component) return false
    if (opportunity != other.opportunity) return false
    if (offers != other.offers) return false
    if (functionality != other.functionality) return false
    if (parentContext != other.parentContext) return false
    if (parentSource != other.parentSource) return false
    if (parentName != other.parentName) return false
    return true
  }

  /**
   * Each field's hash is folded as 31 * result + h, with null giving 0, over the same fields as
   * equals. Example: with only product set to "a", the result is 0 after rootId and 97 after
   * product. It is then multiplied by 31 once for each of the twelve later null fields, wrapping
   * within Int.
   */
  override fun hashCode(): Int {
    var result = rootId?.hashCode() ?: 0
    result = 31 * result + (product?.hashCode() ?: 0)
    result = 31 * result + (app?.hashCode() ?: 0)
    result = 31 * result + (screen?.hashCode() ?: 0)
    result = 31 * result + (referrer?.hashCode() ?: 0)
    result = 31 * result + (edition?.hashCode() ?: 0)
    result = 31 * result + (barrierType?.hashCode() ?: 0)
    result = 31 * result + (component?.hashCode() ?: 0)
    result = 31 * result + (opportunity?.hashCode() ?: 0)
    result = 31 * result + (offers?.hashCode() ?: 0)
    result = 31 * result + (functionality?.hashCode() ?: 0)
    result = 31 * result + (parentContext?.hashCode() ?: 0)
    result = 31 * result + (parentSource?.hashCode() ?: 0)
    result = 31 * result + (parentName?.hashCode() ?: 0)
    return result
  }

  /**
   * Nested objects are printed through their own toString, and null fields appear as "null".
   */
  override fun toString(): String {
    return "BarrierContext(rootId=$rootId, product=$product, app=$app, screen=$screen, referrer=$referrer, edition=$edition, barrierType=$barrierType, component=$component, opportunity=$opportunity, offers=$offers, functionality=$functionality, parentContext=$parentContext, parentSource=$parentSource, parentName=$parentName)"
  }


}
