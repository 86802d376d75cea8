/*
 * Holds a single service client for purchase requests, with no other state.
 */
package app.provider

import network.service.ServiceClient

class PurchaseRequestHolder(val requestHelper: ServiceClient)
