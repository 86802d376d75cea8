/*
 * Builds REST requests that delete an article's collections, list collections and list a user's
 * collections. It also builds the JSON body for a set of collection ids. Both list requests turn
 * errors into fallback values, so their Singles do not fail on request errors.
 */
package app.catalog2;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;

public final class CollectionRequests {

  public static Completable deleteArticleCollections(Service service, String articleId) {
    // The article id goes into the path without encoding.
    RestRequest request = new RestRequest(service, "v1/articles/" + articleId + "/collections/");
    request.method = "DELETE";
    Single apiRequest = request.toSingle();
    // PostEventRunnable runs only after the DELETE succeeds; an error skips it.
    return Completable.fromSingle(apiRequest).doOnComplete(new PostEventRunnable(articleId));
  }

  public static Single getCollections(Service service) {
    Single request = new RestRequest(service, "collections/").get();
    Single mapped = request.map(new ItemsExtractor());
    // Errors are turned into a value by CollectionsErrorMapper instead of being passed downstream.
    return mapped.onErrorReturn(new CollectionsErrorMapper());
  }

  public static Single getUserCollections(Service service, String userId) {
    // The single-argument URLEncoder.encode uses the platform default charset.
    RestRequest restRequest = new RestRequest(service, "user/" + URLEncoder.encode(userId) + "/collections");
    restRequest.retryable = true;
    Single request = restRequest.get();
    Single mapped = request.map(new ItemsExtractor2());
    return mapped.onErrorReturn(new FallbackMapper(0));
  }

  /**
   * For example, {"a"} gives {"collections":[{"id":"a"}]}. An empty set gives {"collections":[]},
   * and a null set throws.
   */
  public static JsonObject buildCollectionsJson(HashSet items) {
    JsonObject root = new JsonObject();
    if (items.size() <= 0) {
      root.add("collections", new JsonArray());
    } else {
      JsonArray array = new JsonArray();
      // Ids are written in HashSet iteration order, which is not defined.
      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
        String itemAsString = (String) iterator.next();
        JsonObject object = new JsonObject();
        object.addProperty("id", itemAsString);
        array.add(object);
      }

      root.add("collections", array);
    }
    return root;
  }
}
