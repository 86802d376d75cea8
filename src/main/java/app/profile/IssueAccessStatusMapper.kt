/*
 * Rethrows the exception of a failed reply, or hands the XML of a successful reply to the
 * repository's access status parser and returns its result untyped.
 */
package app.profile

import app.calmenia.DqError
import app.calmenia.DqResponse
import app.calmenia.DqSuccess

class IssueAccessStatusMapper(
    private val repository: IssuesRepository
) : Function1<DqResponse, Any?> {
    override fun invoke(response: DqResponse): Any? {
        val dqResponse = response.response
        if (dqResponse !is DqSuccess) {
            throw (dqResponse as DqError).exception
        }
        return repository.xmlNodeToIssueAccessStatusMapper.parseResult((dqResponse as DqSuccess).xml)
    }
}
