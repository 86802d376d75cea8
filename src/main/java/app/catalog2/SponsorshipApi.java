/*
 * Builds GET requests to two hot zone cluster endpoints of the current service and returns them as
 * Rx Singles. Both requests send the zoom level, and when a location is given they also send its
 * latitude and longitude as myLat and myLng.
 */
package app.catalog2;

import io.reactivex.Single;

import android.location.Location;
import android.text.TextUtils;

import app.calrilor.handlers.NewspaperUtils;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class SponsorshipApi {
    public static Single searchHotZoneClusters(Location location,
                                                   int zoom,
                                                   double latNE,
                                                   double lngNE,
                                                   double latSW,
                                                   double lngSW,
                                                   String pattern) {

        RestRequest restRequest = new RestRequest(NewspaperUtils.getService(), "SponsorshipManager/SearchHotZoneClusters");

        // The viewport is sent as its north-east and south-west corners, with each coordinate
        // written by String.valueOf; for example, 49.25 becomes "49.25".
        restRequest.addQueryParam("zoomLevel", String.valueOf(zoom));
        restRequest.addQueryParam("northEastLat", String.valueOf(latNE));
        restRequest.addQueryParam("northEastLng", String.valueOf(lngNE));
        restRequest.addQueryParam("southWestLat", String.valueOf(latSW));
        restRequest.addQueryParam("southWestLng", String.valueOf(lngSW));

        if (location != null) {
            restRequest.addQueryParam("myLat", String.valueOf(location.getLatitude()));
            restRequest.addQueryParam("myLng", String.valueOf(location.getLongitude()));
        }

        // An empty or null pattern is left out of the query entirely.
        if (!TextUtils.isEmpty(pattern)) {
            restRequest.addQueryParam("pattern", pattern);
        }

        // The response JSON is returned without any mapping.
        return restRequest.get();
    }

    public static Single searchHotZoneClustersWithBounds(Location location,
                                                                   int zoom,
                                                                   String pattern) {

        RestRequest restRequest = new RestRequest(NewspaperUtils.getService(), "SponsorshipManager/SearchHotZoneClustersWithBounds");

        restRequest.addQueryParam("zoomLevel", String.valueOf(zoom));
        // Here pattern is added without the empty check used in the first method.
        restRequest.addQueryParam("pattern", pattern);
        if (location != null) {
            restRequest.addQueryParam("myLat", String.valueOf(location.getLatitude()));
            restRequest.addQueryParam("myLng", String.valueOf(location.getLongitude()));
        }

        Single request = restRequest.get();
        // The response passes through HotZoneHandler built with 0 before it reaches the
        // subscriber.
        return request.map(new HotZoneHandler(0));
    }
}
