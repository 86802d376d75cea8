/*
 * Builds category items from publication category entities and, when the result holds a
 * configuration, wraps a copy of it in a branded category item with missing colors turned into an
 * empty list.
 */
package publications.catalog

import app.config4.DalraVanConfiguration as CoBrandingModel
import categories.BrandedCategoryItem
import categories.CategoryItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import app.config4.DalraVanConfiguration
import kotlin.Result

fun initCatalogCombiner(
    categories: List<*>,
    publications: List<PublicationCategoryEntity>,
    result: Result<Any?>,
) {
    // The list is presized to the publication count and gets one item per entity, in input order.
    val categoryItems = publications.mapTo(ArrayList(publications.size)) {
        CategoryItem(
            data = it.categoryName,
            type = it.categoryType,
        )
    }
    // getOrNull gives null on failure, but a success value of another type makes this cast throw
    // ClassCastException.
    val branding =
        result.getOrNull() as DalraVanConfiguration?
    branding?.also {
        listOf(
            BrandedCategoryItem(
                model = CoBrandingModel(
                    colors = branding.colors ?: listOf(),
                    logoSvg = branding.logoSvg,
                    bannerText = branding.bannerText,
                    colorAngle = branding.colorAngle,
                    textColor = branding.textColor,
                ),
            )
        )
    }
}
