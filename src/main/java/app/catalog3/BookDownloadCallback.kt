/*
 * Lets a catalog request read which service it belongs to.
 */
package app.catalog3

import com.evsanor.pressreader.android.core.Service

/** Owner of a catalog request: the service the request is sent for. */
interface BookDownloadCallback {
    /**
     * Nullable: an owner may have no service.
     */
    val service: Service?
}
