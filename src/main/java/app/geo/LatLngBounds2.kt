package app.geo

import app.geo2.Coordinates

/**
 * Rectangle defined by its southwest and northeast corner coordinates.
 */
class LatLngBounds2(
    val southWest: Coordinates,
    val northEast: Coordinates,
)
