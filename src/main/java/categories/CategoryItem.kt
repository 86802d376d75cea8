package categories

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import item.ItemIdentifiable

/** A catalog category section: its title (data) and the type its publications are listed by. */
class CategoryItem(val data: String?, val type: PublicationCategoryType) : ItemIdentifiable {
    /** A server category is known by its id; the recently-read section has none (-1). */
    override fun getItemId(): Long = (type as? PublicationCategoryType.GeneralCategory)?.id ?: -1L
}
