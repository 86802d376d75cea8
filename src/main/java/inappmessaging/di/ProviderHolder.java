/*
 * Mutable holder for one ServiceReachability, which stays null until a caller assigns it.
 */
package inappmessaging.di;

import app.cache2.ServiceReachability;

public final class ProviderHolder {
   public ServiceReachability provider;
}
