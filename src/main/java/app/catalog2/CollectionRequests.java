package app.catalog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import completables.CompletableTask;
import completables.RequestObservable;
import singles.ApiRequest;
import singles.MappedObservable;
import singles.ObservableOnErrorReturn;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;

public final class CollectionRequests {

  /**
   * Sends a DELETE for every collection link of the article; the event runnable runs only after
   * the request completes without error.
   */
  public static CompletableTask deleteArticleCollections(Service service, String articleId) {
    RestRequest request = new RestRequest(service, "v1/articles/" + articleId + "/collections/");
    request.method = "DELETE";
    ApiRequest apiRequest = request.execute();
    return new RequestObservable<>(apiRequest).doOnComplete(new PostEventRunnable(articleId));
  }

  /**
   * Errors are mapped by the collections error mapper instead of reaching subscribers as failures.
   */
  public static ObservableOnErrorReturn getCollections(Service service) {
    ApiRequest request = new RestRequest(service, "collections/").get();
    MappedObservable mapped = new MappedObservable<>(request, new ItemsExtractor());
    return new ObservableOnErrorReturn<>(mapped, new CollectionsErrorMapper(), null);
  }

  public static ObservableOnErrorReturn getUserCollections(Service service, String userId) {
    // The user id is URL-encoded because it forms a path segment; the one-argument encode uses the
    // platform default charset.
    RestRequest restRequest = new RestRequest(service, "user/" + URLEncoder.encode(userId) + "/collections");
    restRequest.retryable = true;
    ApiRequest request = restRequest.get();
    MappedObservable mapped = new MappedObservable<>(request, new ItemsExtractor2());
    // On error this emits whatever the fallback mapper built from 0, so subscribers see a value
    // rather than a failure.
    return new ObservableOnErrorReturn<>(mapped, new FallbackMapper(0), null);
  }

  /**
   * Every element is cast to String, so a non-String element throws ClassCastException. An empty
   * set still yields {"collections":[]}, never a missing key.
   */
  public static JsonObject buildCollectionsJson(HashSet items) {
    JsonObject root = new JsonObject();
    if (items.size() <= 0) {
      root.add("collections", new JsonArray());
    } else {
      JsonArray array = new JsonArray();
      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
        // For {"a","b"} the result is {"collections":[{"id":"a"},{"id":"b"}]}, in the set's
        // iteration order.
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
