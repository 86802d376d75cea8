/*
 * Maps a JSON object response to an article through ArticleParser; input that is not an object
 * makes getAsJsonObject throw.
 */
package app.catalog2;

import com.google.gson.JsonElement;

import app.article3.ArticleParser;
import io.reactivex.functions.Function;

public final class ResponseMapper implements Function<JsonElement, Object> {
    @Override
    public Object apply(JsonElement t) {
        return ArticleParser.parseArticle(t.getAsJsonObject());
    }
}
