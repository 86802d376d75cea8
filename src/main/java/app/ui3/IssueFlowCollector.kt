/*
 * Applies data provider actions to the fragment while its owner is resumed. repeatOnLifecycle
 * starts collecting each time the owner reaches RESUMED and cancels collection when it falls below
 * that state. As a result, collect() suspends until the lifecycle is destroyed, so it needs its
 * own coroutine. Only SetDataProvider actions are handled: the toolbar title is set, and a new
 * ArticlePreviewState is built from the feed and the fragment's view model. It becomes the
 * adapter, and is attached to the recycler view only if that view exists. Other actions are
 * ignored.
 */
package app.ui3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.evsanor.pressreader.android.flow.dataprovider.DataProviderAction
import com.evsanor.pressreader.android.flow.dataprovider.DataProviderFragment

import app.collectiondialog.ArticlePreviewState

import flowhelpers.FlowCollectors
import flowtypes.Flow2

class IssueFlowCollector(
    val lifecycleOwner: LifecycleOwner,
    val stateFlow: Flow2<DataProviderAction>,
    val fragment: DataProviderFragment
) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            stateFlow.apply {
                val flow = this

                FlowCollectors.collect(flow) { state ->
                    when (state) {
                        is DataProviderAction.SetDataProvider -> {
                            val dataProvider = state.feed

                            fragment.tvToolbarTitle.text = dataProvider.title
                            fragment.adapter = ArticlePreviewState(
                                dataProvider,
                                fragment.war,
                                fragment.viewModel.adapterConfig,
                                fragment.viewModel.adapterCallback,
                                fragment.flowType,
                                null
                            )
                            fragment.recyclerView?.let { it.apply { adapter = fragment.adapter } }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

}
