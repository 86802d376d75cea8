/*
 * Handles a loaded hotspot list for one geohash cell: it fills in each hotspot's distance from the
 * given location, sorts nearest first, caches the list on the owning GeofenceScanner under that
 * geohash, then asks the scanner to subscribe proximity alerts. A null list is only logged, so
 * nothing is cached or subscribed.
 */
package app.geofence;

import android.location.Location;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;


import io.reactivex.functions.Consumer;

import app.calrilor.handlers.LogUtils;

import java.util.Collections;
import java.util.List;

public final class HotspotsConsumer implements Consumer {
    public final GeofenceScanner owner;
    public final String geoHash;
    public final boolean forced;
    public final Location location;

    public HotspotsConsumer(GeofenceScanner geofenceScanner, Location location, String string, boolean bl) {
        this.owner = geofenceScanner;
        this.location = location;
        this.geoHash = string;
        this.forced = bl;
    }

    @Override
    public final void accept(Object object) {
        timber.log.Timber.Forest logger3;
        List list = (List) object;
        GeofenceScanner geofenceScanner = this.owner;
        logger3 = timber.log.Timber.Forest;
        logger3.tag("d");
        logger3.d("loadHotspots | inside subscribe");
        if (list != null) {
            logger3.d(LogUtils.logAndBuild(logger3, "d", "loadHotspots | size == ").append(Integer.toString(list.size())).toString());
            ch.hsr.geohash.WGS84Point origin = new ch.hsr.geohash.WGS84Point(this.location.getLatitude(), this.location.getLongitude());
            for (HotSpotInfo hotSpotInfo : (List<HotSpotInfo>) list) {
                // Vincenty distance in meters, truncated to a whole number by the long cast; it
                // overwrites the distance field on the list's own objects.
                hotSpotInfo.distance = (long) ch.hsr.geohash.util.VincentyGeodesy.distanceInMeters(origin, new ch.hsr.geohash.WGS84Point(hotSpotInfo.latitude, hotSpotInfo.longitude));
            }
            // Must follow the distance loop, since the comparator reads only those fields.
            Collections.sort(list, new HotspotDistanceComparator());
            logger3 = timber.log.Timber.Forest;
            logger3.d(LogUtils.logAndBuild(logger3, "HOTZONECONTOLER", "geoHash=").append(this.geoHash).append(", found=").append(list.size()).toString());
            geofenceScanner.hotspotCache.put(this.geoHash, 0L, list);
            // Runs after the cache write and passes the forced flag through unchanged.
            geofenceScanner.subscribeProximityAlerts(this.geoHash, this.forced);
        }
    }
}
