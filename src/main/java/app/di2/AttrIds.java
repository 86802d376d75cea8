/*
 * Keeps two fixed int values in a public static array, in this order.
 */
package app.di2;

public final class AttrIds {
    public static final int[] attributeIds = { 2130969410, 2130969416 };
}
