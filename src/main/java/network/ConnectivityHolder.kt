/*
 * Keeps a ConnectivityManager reference as a read-only property.
 */
package network

import android.net.ConnectivityManager

class ConnectivityHolder(manager: ConnectivityManager) {
    val connectivityManager: ConnectivityManager = manager
}
