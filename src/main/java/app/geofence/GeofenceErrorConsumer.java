package app.geofence;

import fx.e_2;

/**
 * Error handler that logs the throwable under the GeofenceScanner tag and does not rethrow it.
 */
public final class GeofenceErrorConsumer implements e_2 {
    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
        r30.a_2.a_3 logger3 = r30.a_2.a;
        logger3.n("GeofenceScanner");
        logger3.d(throwable);
    }
}
