/*
 * Function value that joins two resources of any type by calling zip, with the first as receiver.
 */
package app.bundles

import app.downloads.Resource
import app.downloads.zip

object ResourcePairCombiner : (Resource<*>, Resource<*>) -> Resource<*> {
    override fun invoke(
        a: Resource<*>,
        b: Resource<*>
    ): Resource<*> =
        a.zip(b)
}
