/*
 * Renders one category as a vertical section: an optional title row with a see-all link, then a
 * horizontally scrolling row of publications whose cells come from
 * PublicationCategoriesRowContent. The caller owns the publication list and paging state as
 * MutableState, so this composable only reads them and reports events upward. Scrolling to the
 * last loaded item calls onReadyToLoadMore with the current list size as the offset. When more
 * items are added to publicationState, the end condition turns false again until the user scrolls
 * to the new end.
 */
package app.category.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evsanor.theborneopost.android.R
import categories.CategoryItem
import download.DownloadState
import emptystate.EmptyInfo
import item.ItemIdentifiable
import kotlinx.coroutines.flow.StateFlow
import theme.LocalDimensions
import uistate.UiState
import java.util.Date

/**
 * Either optional publication callback may be null. The row still receives non-null wrappers,
 * which do nothing when the callback is absent.
 */
@Composable
fun showCategory(
    category: CategoryItem,
    catalogSettings: EmptyInfo,
    modifier: Modifier = Modifier,
    onReadyToLoadMore: (CategoryItem, Int) -> Unit,
    onRetryClick: (CategoryItem, Int) -> Unit,
    onPublicationClicked: ((ItemIdentifiable) -> Unit)?,
    onPublicationLongClicked: ((ItemIdentifiable) -> Unit)?,
    onCategoryClicked: (CategoryItem) -> Unit,
    getOrCreatePublicationDownloadState: (String, Date?) -> StateFlow<DownloadState>,
    publicationState: MutableState<List<ItemIdentifiable>>,
    pagingState: MutableState<UiState>,
    showFooter: Boolean,
    showHeader: Boolean
) {
    Column(
        modifier
            .fillMaxWidth()
            .padding(top = LocalDimensions.current.screenPadding)
    ) {
        val name = category.data
        // The whole header, including the see-all link, is left out when the category has no data,
        // even if showHeader is true.
        if (name != null) {
            Box(
                Modifier
                    .padding(horizontal = LocalDimensions.current.screenPadding)
                    .padding(bottom = LocalDimensions.current.textPadding)
                    .fillMaxWidth()
            ) {
                Text(
                    name,
                    Modifier.align(Alignment.CenterStart),
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = MaterialTheme.typography.titleMedium
                )
                // showHeader controls only the see-all link. The title shows whenever data is
                // present.
                if (showHeader) {
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable { onCategoryClicked(category) },
                        text = stringResource(R.string.see_all),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.onSecondary
                    )
                }
            }
        }
        val listState = rememberLazyListState()
        // True once the row has been scrolled to its last loaded publication
        val shouldLoadMore = remember {
            derivedStateOf {
                // Before anything is laid out the index defaults to 0. So an empty list (size 0,
                // threshold -1) or a single item counts as scrolled to the end. With 10 items and
                // index 4 last visible, 4 >= 9 is false.
                val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                lastVisibleIndex >= publicationState.value.size - 1
            }
        }
        // Keyed on the Boolean, the effect restarts only when the value changes, and it calls back
        // only when the new value is true. For example, with 10 items it calls
        // onReadyToLoadMore(category, 10) once when index 9 becomes visible, not on every scroll
        // frame.
        LaunchedEffect(shouldLoadMore.value) {
            if (shouldLoadMore.value) {
                onReadyToLoadMore(category, publicationState.value.size)
            }
        }
        // contentPadding insets the first and last cells by 16 dp without clipping content while
        // scrolling, and spacedBy puts 8 dp between neighbouring cells.
        LazyRow(
            Modifier.fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The row's callbacks take this section's category; the retry cell passes its offset.
            PublicationCategoriesRowContent(
                publicationState,
                getOrCreatePublicationDownloadState,
                showFooter,
                { onCategoryClicked(category) },
                { onPublicationClicked?.invoke(it) },
                { onPublicationLongClicked?.invoke(it) },
                catalogSettings,
                pagingState,
                { _, offset -> onRetryClick(category, offset) },
                category
            ).invoke(this)
        }
    }
}
