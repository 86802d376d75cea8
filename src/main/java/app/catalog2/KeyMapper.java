/*
 * Extracts the "Key" string from a JSON response. It also offers an int hash combiner, (hash +
 * offset) * factor, which wraps on overflow.
 */
package app.catalog2;

import com.google.gson.JsonElement;
import io.reactivex.functions.Function;

public final class KeyMapper implements Function {
  public static int combineHash(Object data, int offset, int factor) {
    return (data.hashCode() + offset) * factor;
  }

  @Override
  public Object apply(Object data) {
    return ((JsonElement) data).getAsJsonObject().get("Key").getAsString();
  }
}
