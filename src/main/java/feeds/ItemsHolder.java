/*
 * Lets callers read a response's items as a Gson JsonArray.
 */
package feeds;

import com.google.gson.JsonArray;

/** A response that carries a list of items. */
public interface ItemsHolder {
    JsonArray getItems();
}
