/*
 * Builds a pipeline from the remote list and a set of ids. It feeds the ids through
 * LoadBookLambda, which falls back to an empty book on error. The resulting books go to
 * SyncLibraryLambda along with the remote list, and IgnoreBooksLambda discards the final value.
 */
package app.factories

import app.catalog.load.PipelineStage
import app.catalog.load.TripleHandler
import io.reactivex.Observable
import books.BookListEmpty
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap

class LoadLibraryLambda(private val owner: LibraryRepository) : (Pair<List<BookListEmpty>, Set<String>>) -> Any {
    override public fun invoke(data: Pair<List<BookListEmpty>, Set<String>>): Any {
        // The input matches the pair that MergeLocalRemoteLambda returns: the remote list, plus
        // the ids that are absent locally.
        val (remote, ids) = data
        return SingleMap(
                SingleFlatMap(
                        Observable.j(ids)
                                .h(MappingFunction(LoadBookLambda(owner)))
                                .q(),
                        TripleHandler(1, SyncLibraryLambda(owner, remote))
                ),
                PipelineStage(2, IgnoreBooksLambda.INSTANCE)
        )
    }

}
