/*
 * Immutable latitude and longitude pair, stored as given with no range checks.
 */
package app.geo2;

public final class Coordinates {

	public final double latitude;

	public final double longitude;

	public Coordinates(final double latitude,
	                   final double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
