package app.factories

import app.catalog.load.PipelineStage
import app.catalog.load.TripleHandler
import ax.p_2
import bookdata.BookListEmpty
import px.k_2
import px.r_2

class LoadLibraryLambda(private val owner: LibraryRepository) : (Pair<List<BookListEmpty>, Set<String>>) -> Any {
    override public fun invoke(data: Pair<List<BookListEmpty>, Set<String>>): Any {
        // The remote list is needed during sync for downloading flags; ids hold only books absent
        // locally.
        val (remote, ids) = data
        // Each new id is loaded one by one, the results collected into a list, then synced into
        // the catalog.
        return r_2(
                k_2(
                        p_2.j(ids)
                                .h(MappingFunction(LoadBookLambda(owner)))
                                .q(),
                        TripleHandler(1, SyncLibraryLambda(owner, remote))
                ),
                PipelineStage(2, IgnoreBooksLambda.INSTANCE)
        )
    }

}
