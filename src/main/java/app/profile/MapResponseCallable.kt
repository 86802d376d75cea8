/*
 * When called, maps the reply's XML with the given mapper; a reply that is not a DqSuccess fails
 * the cast.
 */
package app.profile

import app.calmenia.DqResponse
import app.calmenia.DqSuccess
import app.factories2.Mapper
import java.util.concurrent.Callable

class MapResponseCallable(
    private val mapper: Mapper<*>,
    private val response: DqResponse
) : Callable<Any?> {
    override fun call(): Any? = mapper.map((response.response as DqSuccess).xml)
}
