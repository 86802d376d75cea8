/*
 * Walks an XML node tree depth-first, creating or updating one Category per child node keyed by
 * its name attribute and linking it to the category of the enclosing node.
 */
package app.catalog3

import com.evsanor.pressreader.android.core.Service
import app.xml.DateFormats
import app.xml.XmlNode

class CategoryParser(val catalog: CatalogLoader) {
    val service: Service

    init {
        service = catalog.service
    }

    fun parseCategories(categories: HashMap<String, Category>, node: XmlNode, parent: Category?) {
        for (child in node.children) {
            val key = child.getAttribute("name")
            val category: Category
            // An existing entry is updated in place, so objects already holding that Category see
            // the new values; a name that appears twice ends with the attributes and parent of its
            // last occurrence.
            if (categories.containsKey(key)) {
                category = categories[key]!!
                category.name =
                    DateFormats.optGetValue(child, "name", null)
                category.displayName =
                    DateFormats.optGetValue(child, "display-name", category.name)
                category.slug =
                    DateFormats.optGetValue(child, "slug", category.name)
                category.id =
                    DateFormats.optGetValue(child, "id", category.id)
                category.order = DateFormats.optGetValue(child, "order", "0").toInt()
                category.parent = parent
            } else {
                category = Category.CategoryFactory.fromAttributes(service.serviceId, child)
                category.parent = parent
                categories[key] = category
            }
            // Recursion follows the XML nesting, passing this category as parent of its children.
            parseCategories(categories, child, category)
        }
    }
}
