package app.factories

import ax.v_2
import bookdata.Book

class FallbackBookLambda : (Throwable) -> v_2<Book> {
    /**
     * A book built with null stands in when loading fails, so one bad id does not end the batch.
     */
    public override fun invoke(it: Throwable): v_2<Book> = v_2.l(Book(null))

    companion object {
        val INSTANCE: FallbackBookLambda = FallbackBookLambda()
    }
}
