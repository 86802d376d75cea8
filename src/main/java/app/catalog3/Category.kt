/*
 * Holds one node of a catalog tree (the loader keeps categories, regions, countries and groups as
 * this type), built from XML attributes and linked upward through parent. Display name and slug
 * fall back to the plain name when their attributes are missing.
 */
package app.catalog3

import app.xml.DateFormats
import app.xml.XmlNode

class Category(@JvmField var id: String?, @JvmField var name: String) : CacheEntry() {
    @JvmField
    var parent: Category? = null
    @JvmField
    var depth = 0
    @JvmField
    var displayName: String
    @JvmField
    var slug: String
    @JvmField
    var order: Int
    @JvmField
    var count = 0

    /**
     * displayName and slug start equal to name until parsed attributes replace them.
     */
    init {
        displayName = name
        slug = name
        order = 0
    }

    object CategoryFactory {
        @JvmStatic
        fun fromAttributes(serviceId: Long, attributes: XmlNode): Category {
            val category = Category(
                DateFormats.optGetValue(attributes, "id", null),
                DateFormats.optGetValue(attributes, "name", null)
            )
            category.displayName = DateFormats.optGetValue(
                attributes,
                "display-name", category.name
            )
            category.slug = DateFormats.optGetValue(attributes, "slug", category.name)
            // A missing order attribute becomes "0" and so 0; a non-numeric value throws
            // NumberFormatException.
            category.order = DateFormats.optGetValue(attributes, "order", "0").toInt()
            // The inherited timestamp field is given the service id.
            category.timestamp = serviceId
            return category
        }
    }

    /**
     * Compares id, name, parent (recursively, so the whole ancestor chain), depth, displayName and
     * slug, but not order or count; hashCode uses the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Category
        if (id != other.id) return false
        if (name != other.name) return false
        if (parent != other.parent) return false
        if (depth != other.depth) return false
        return if (displayName != other.displayName) false else slug == other.slug
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + name.hashCode()
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + depth
        result = 31 * result + displayName.hashCode()
        result = 31 * result + slug.hashCode()
        return result
    }

    override fun toString(): String {
        return "Category(id=$id, name=$name)"
    }
}
