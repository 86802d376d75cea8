/*
 * Maps JSON data in one of two ways chosen by type. Type 0 gives a list of query holders built
 * from string elements. Any other type gives the "Articles" array.
 */
package app.catalog2;

import app.search3.QueryHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class ListMapper implements Function {
  public final int type;

  public ListMapper(int type) {
    this.type = type;
  }

  @Override
  public final Object apply(Object value) {
    int type = this.type;
    JsonElement data = (JsonElement) value;
    // type 0 maps a string array to query holders, any other type extracts the articles array
    switch (type) {
      case 0:
        {
          ArrayList<QueryHolder> list = new ArrayList<QueryHolder>();
          // Null data gives an empty list; for example, ["x","y"] gives two holders.
          if (data != null) {
            JsonArray array = data.getAsJsonArray();
            if (array != null) {
              list = new ArrayList<QueryHolder>(array.size());
              for (int i = 0; i < array.size(); ++i) {
                list.add(new QueryHolder(array.get(i).getAsString()));
              }
            }
          }
          return list;
        }
      default:
        // Here null data or a missing "Articles" key throws.
        return data.getAsJsonObject().get("Articles").getAsJsonArray();
    }
  }
}
