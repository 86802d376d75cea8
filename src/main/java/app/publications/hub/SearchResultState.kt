/*
 * Immutable snapshot of a publication search result: the applied filter, the matched hub items and
 * the option lists for filtering, plus optional extras for custom or book categories and the
 * featured configuration.
 */
package app.publications.hub

import app.catalog3.Category
import app.catalog3.Country
import app.catalog3.Language
import app.config4.DalraVanConfiguration
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.RegionsInfo

/**
 * Only the first five fields are required. The rest default to absent, offset 0 or visible
 * filters, so callers set just what a screen needs. As a data class, copy() derives changed states
 * and equals compares all eleven fields.
 */
data class SearchResultState(val filter: NewspaperFilter,
                                      val newspapers: List<HubItemView<*>>,
                                      val countries: List<Country>,
                                      val categories: List<Category>,
                                      val languages: List<Language>,
                                      val regions: RegionsInfo? = null,
                                      val customCategories: List<Category>? = null,
                                      val bookCategories: List<BooksListHeader>? = null,
                                      val offset: Int = 0,
                                      val hideFilters: Boolean = false,
                                      val dalraVanConfiguration: DalraVanConfiguration? = null)
