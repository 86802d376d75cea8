/*
 * Declares one method, getItemId(), returning an item's identifier as a long.
 */
package item;

public interface ItemIdentifiable {

    long getItemId();
}
