/*
 * Wraps a single ServiceClient, exposed through a read-only requestHelper property.
 */
package app.puzzles.datasource

import network.service.ServiceClient

class RequestHelperHolder(
    val requestHelper: ServiceClient
)
