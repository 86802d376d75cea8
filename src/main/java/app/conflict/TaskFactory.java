package app.conflict;

import io.reactivex.rxjava3.core.Completable;

import com.evsanor.pressreader.android.core.Service;

/**
 * Builds the task (a Completable) for the given service and uri.
 */
public interface TaskFactory {

    Completable create(Service service, String uri);

}
