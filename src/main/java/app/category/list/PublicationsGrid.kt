/*
 * Draws a loading skeleton of titles and placeholder cells, sized by a single count.
 */
package app.category.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.evsanor.theborneopost.android.R

/**
 * Placeholder grid: [cols] sections, each with a title and a row of [cols] placeholder cells.
 */
@Composable
fun PublicationsGrid(
    cols: Int,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The same cols sets both the number of sections and the cells per row, so cols = 3 gives
        // three titles and nine cells.
        repeat(cols) { index ->
            PublicationTitle(
                modifier = Modifier
                    .width(dimensionResource(id = R.dimen.publications_publication_cell_width))
                    .padding(
                        start = 8.dp
                    )
            )

            // Puts 8dp between each title and its row.
            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // This leading spacer plus the one after each cell gives 8dp gutters at both ends:
                // for cols = 3 that is four 8dp spacers, 32dp in all.
                Spacer(modifier = Modifier.width(8.dp))

                repeat(cols) { row ->
                    PlaceholderCell()

                    // A spacer follows every cell, including the last, which keeps the trailing
                    // gutter.
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
        }
    }
}
