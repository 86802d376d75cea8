/*
 * Zips four resources into one with zip4 and returns the result untyped, as Any.
 */
package app.access

import app.downloads.Resource
import app.downloads.zip4

object StateCombiner : (Resource<*>, Resource<*>, Resource<*>, Resource<*>) -> Any {
    override fun invoke(resource1: Resource<*>, resource2: Resource<*>, resource3: Resource<*>, resource4: Resource<*>): Any =
        resource1.zip4(resource2, resource3, resource4)
}
