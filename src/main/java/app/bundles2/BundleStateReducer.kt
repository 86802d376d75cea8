/*
 * Merges a bundle resource with a loading flag, giving a new Loading resource when either signals
 * loading, and otherwise the resource itself.
 */
package app.bundles2

import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

internal class BundleStateReducer(
) : Function2<Resource<List<Bundle>>, Boolean?, Resource<List<Bundle>>> {

    override fun invoke(list: Resource<List<Bundle>>, isLoading: Boolean?): Resource<List<Bundle>> {
        return if (list is Resource.Loading<*> || isLoading == true)
            Resource.Loading()
        else
            list
    }
}
