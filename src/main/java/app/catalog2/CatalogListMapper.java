/*
 * Turns a catalog JSON response with an "items" array into a list of Issue objects carrying the
 * title, the cid and the latest issue date.
 */
package app.catalog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.catalog.Issue;
import io.reactivex.functions.Function;
import app.logging.Logger2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class CatalogListMapper implements Function {
  @Override
  public final Object apply(Object value) {
    JsonElement jsonElement = (JsonElement) value;
    ArrayList list = new ArrayList<>();
    // A null input, a missing "items" key or a JSON null value gives an empty list.
    if (jsonElement != null && jsonElement.getAsJsonObject().has("items")) {
      JsonElement items = jsonElement.getAsJsonObject().get("items");
      if (!items.isJsonNull()) {
        JsonArray array = items.getAsJsonArray();
        // A new formatter is made on every call because SimpleDateFormat keeps mutable state. It
        // parses in the default time zone, with Locale.US fixed.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        for (int i = 0; i < array.size(); ++i) {
          JsonObject jsonObject = array.get(i).getAsJsonObject();
          Issue issue = new Issue();
          // A missing "name" or "cid" throws and aborts the whole mapping, unlike a bad date.
          issue.title = jsonObject.getAsJsonPrimitive("name").getAsString();
          issue.cid = jsonObject.getAsJsonPrimitive("cid").getAsString();
          try {
            // A missing latestIssue or an unparsable date is logged, and the issue is still added
            // with its date left unset.
            issue.issueDate = simpleDateFormat.parse(jsonObject.getAsJsonObject("latestIssue").getAsJsonPrimitive("issueDate").getAsString());
          } catch (Throwable throwable) {
            Logger2.log(throwable);
          }
          list.add(issue);
        }
      }
    }
    return list;
  }
}
