/*
 * The item id is the configuration's hash code widened to Long, so equal configurations give equal
 * ids.
 */
package categories

import app.config4.DalraVanConfiguration
import item.ItemIdentifiable

/** The co-branding banner shown among the catalog's categories. */
class BrandedCategoryItem(val model: DalraVanConfiguration) : ItemIdentifiable {
    override fun getItemId(): Long = model.hashCode().toLong()
}
