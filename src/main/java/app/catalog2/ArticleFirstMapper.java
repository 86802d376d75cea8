/*
 * Turns a JSON response into one parsed article, using only the first entry of its "Articles"
 * array; an empty array throws.
 */
package app.catalog2;

import app.article3.ArticleParser;
import com.google.gson.JsonElement;
import io.reactivex.functions.Function;

public final class ArticleFirstMapper implements Function {
  @Override
  public final Object apply(Object jsonElement) {
    return ArticleParser.parseArticle(((JsonElement) jsonElement).getAsJsonObject().getAsJsonArray("Articles").get(0).getAsJsonObject());
  }
}
