/*
 * Singleton predicate that reports whether a Resource has data.
 */
package app.utils

import app.downloads.Resource
import app.downloads.hasData

object ResourceDataMapper : Function1<Resource<Any>, Boolean> {
    override fun invoke(resource: Resource<Any>): Boolean = resource.hasData
}
