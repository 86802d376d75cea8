package app.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.evsanor.theborneopost.android.R

@Composable
fun app.widget.TopStoriesHeaderRow(onRefresh: () -> Unit) {
    v4.a0_2.a(
        v4.a_2(R.drawable.ic_widget_logo),
        null,
        0,
        null
    )

    d5.j0_2.a(a())

    // Remembered per onRefresh so the click action is not rebuilt on every recomposition.
    val refreshAction = remember(onRefresh) { { onRefresh() } }
    val refreshModifier = w4.b_2.a(refreshAction)
    v4.a0_2.a(
        v4.a_2(R.drawable.ic_widget_refresh),
        refreshModifier,
        0,
        null
    )
}
