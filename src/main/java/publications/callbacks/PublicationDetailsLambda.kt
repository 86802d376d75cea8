package publications.callbacks

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import g00.d_2
import m10.j_2
import v00.l1_2

/**
 * Shared callback; kind 1 returns text for a type projection, the other kinds return Unit.
 */
class PublicationDetailsLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Any {
    override fun invoke(a0: Any?): Any {
        when (kind) {
            0 -> {
                // A null value returns at once, leaving the subscribe dialog state set.
                val received = a0 as Boolean? ?: return Unit
                val fragment = target as PublicationDetailsFragment
                val viewModel = fragment.viewModel
                viewModel.showSubscribeDialogState.postValue(null)
                // The publication opens only when download is allowed; the dialog state is cleared
                // either way.
                if (viewModel.canDownload()) {
                    val info = NewspaperInfo()
                    info.title = viewModel.cid
                    fragment.openPublication(info, false, true, true)
                }
                return Unit
            }
            1 -> {
                val tp = a0 as l1_2
                return when {
                    // A star projection renders as "*"; otherwise the variance goes in front
                    // unless it is INVARIANT, for example "out T".
                    tp.c() -> "*"
                    else -> {
                        val type = tp.getType()
                        val renderer = target as d_2
                        val rendered = renderer.t(type)
                        if (tp.a() == v00.y1_2.INVARIANT) {
                            rendered
                        } else {
                            "${tp.a()} $rendered"
                        }
                    }
                }
            }
            else -> {
                // The compare-and-set lets only the first call send to the channel; later calls
                // return Unit.
                if (y1.y1_2.b.compareAndSet(false, true)) {
                    val channel = target as j_2
                    channel.m(Unit)
                }
                return Unit
            }
        }
    }
}
