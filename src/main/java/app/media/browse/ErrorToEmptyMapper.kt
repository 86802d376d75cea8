/*
 * Maps any error to a new default IssueData and discards the throwable.
 */
package app.media.browse

import app.radio.model.IssueData

class ErrorToEmptyMapper : io.reactivex.functions.Function<Throwable, IssueData> {
    override fun apply(error: Throwable): IssueData {
        return IssueData()
    }

}
