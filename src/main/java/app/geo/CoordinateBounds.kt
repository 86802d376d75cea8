/*
 * Holds a rectangle as two corner points, south-west and north-east.
 */
package app.geo

import app.geo2.Coordinates

class CoordinateBounds(
    val southWest: Coordinates,
    val northEast: Coordinates,
)
