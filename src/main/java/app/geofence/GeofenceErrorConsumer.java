/*
 * RxJava error callback for geofence scanning that logs each received throwable at debug level
 * under the GeofenceScanner tag; it never rethrows.
 */
package app.geofence;

import io.reactivex.functions.Consumer;

public final class GeofenceErrorConsumer implements Consumer {
    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
        timber.log.Timber.Forest logger3 = timber.log.Timber.Forest;
        logger3.tag("GeofenceScanner");
        logger3.d(throwable);
    }
}
