/*
 * Immutable wrapper around a single int index, with no range check.
 */
package app.position;

public final class Position {

	public final int index;

	public Position(final int index) {
		this.index = index;
	}
}
