/*
 * Empty final class with no members, so nothing in it runs.
 */
package app.catalog2;

public final class Reserved {}
