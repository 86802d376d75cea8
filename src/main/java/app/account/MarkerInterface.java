/*
 * Declares an empty interface; implementing it adds no methods.
 */
package app.account;

public interface MarkerInterface {
}
