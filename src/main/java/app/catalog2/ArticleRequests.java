/*
 * Builds REST requests that fetch one full article or a batch of article items. It also supplies a
 * key type for articles. getArticle maps its response into a result and runs on the computation
 * scheduler. getItems returns the raw response Single without mapping it.
 */
package app.catalog2;

import io.reactivex.Single;

import app.article2.Article;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ArticleRequests {
  public static final ArrayList items = new ArrayList<>();

  public static Single getArticle(Service service, String articleId) {
    // The article id is appended to the path as given, with no encoding.
    RestRequest restRequest = new RestRequest(service, "v1/articles/".concat(articleId));
    restRequest.addQueryParam("confirm", "true");
    // Integer.MAX_VALUE is sent as the string "2147483647".
    restRequest.addQueryParam("articleFields", Integer.toString(Integer.MAX_VALUE));
    // subscribeOn moves the request work to the computation scheduler, whichever thread
    // subscribes.
    Single request = restRequest.get().subscribeOn(Schedulers.computation());
    return request.map(new ResponseMapper());
  }

  public static Single getItems(Service srv, HashSet cids, String viewType, Map params) {
    StringBuilder sb = new StringBuilder();
    // Ids come out in HashSet order, which is not defined, so the joined string has no stable
    // order.
    Iterator<String> ids = ((HashSet<String>) cids).iterator();
    while (ids.hasNext()) {
      // Each id gets a trailing comma, so the set {"a","b"} can become "a,b," and an empty set
      // gives "".
      sb.append(ids.next()).append(",");
    }
    RestRequest req = new RestRequest(srv, "articles/GetItems");
    req.addQueryParam("articles", sb.toString());
    req.addQueryParam("pages", "");
    req.addQueryParam("options", "1");
    req.addQueryParam("comment", "LatestByAll");
    req.addQueryParam("viewType", viewType);
    // A null map adds only the fixed parameters.
    if (params != null) {
      for (String key : (Set<String>) params.keySet()) {
        // Caller parameters are added after the fixed ones, and every value must be a String or
        // the cast throws ClassCastException.
        req.addQueryParam(key, (String) params.get(key));
      }
    }
    return req.get();
  }

  /**
   * equals compares id and title. hashCode uses the id only, so equal keys share a hash bucket.
   */
  public static final class ArticleKey {
    public final String id;
    public final Article source;

    public ArticleKey(String id, Article source) {
      this.id = id;
      this.source = source;
    }

    @Override
    public final boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;
      ArticleKey key = (ArticleKey) obj;
      if (!key.id.equals(id)) return false;
      return key.source.getTitle().equals(source.title);
    }

    @Override
    public final int hashCode() {
      // The hash uses only the id, and equal keys always have equal ids, so the equals/hashCode
      // contract holds.
      return id.hashCode();
    }
  }
}
