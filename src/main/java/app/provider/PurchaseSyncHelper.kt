/*
 * Keeps the service client; generalInfo is a plain constructor parameter and is not stored.
 */
package app.provider

import app.appinfo.GeneralAppInfo
import network.service.ServiceClient

class PurchaseSyncHelper(val requestHelper: ServiceClient, generalInfo: GeneralAppInfo)
