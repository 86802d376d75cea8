/*
 * Runs a blocking get-titles-view API call for the owner's service with cache ignored, returning
 * the response node.
 */
package app.catalog3

import app.catalog2.ApiCall
import java.util.concurrent.Callable

class TitlesViewTask(val owner: BookDownloadCallback) : Callable<Any?> {
    override fun call(): Any? {
        val call = ApiCall("get-titles-view", true)
        call.extraXml = "<ignore-cache>true</ignore-cache>"
        call.execute(owner.service, null)
        return call.responseNode
    }
}
