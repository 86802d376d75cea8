package app.conflict;

import io.reactivex.Completable;

import com.evsanor.pressreader.android.core.Service;

/**
 * Builds the task (a Completable) for the given service and uri.
 */
public interface TaskFactory {

    Completable create(Service service, String uri);

}
