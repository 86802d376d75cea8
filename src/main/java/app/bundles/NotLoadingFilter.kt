/*
 * A predicate that passes any Resource except a Loading one.
 */
package app.bundles

import app.downloads.Resource
import app.downloads.Resource.Loading

object NotLoadingFilter : (Resource<Any>) -> Boolean {
    override fun invoke(resource: Resource<Any>) = resource !is Loading<Any>
}
