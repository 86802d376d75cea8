package app.conflict;

import app.article.ArticleLoadTask;

import com.evsanor.pressreader.android.core.Service;

/**
 * Builds an ArticleLoadTask for the given service and uri.
 */
public interface TaskFactory {

    ArticleLoadTask create(Service service, String uri);

}
