/*
 * Serves two roles, chosen by what owner holds. As a sign-in callback it treats owner as an
 * AuthorizationChecker. As a consumer it treats owner as a CollectionRepository. The constructor
 * accepts any object, so the caller must use the role that matches the owner's type, or the cast
 * throws ClassCastException.
 */
package app.auth;

import app.catalog.load.FileCacheWriter;
import app.catalog2.CollectionRequests;
import app.downloads.MainCallbacks;
import app.events2.ServicePairEvent;
import app.calrilor.handlers.ErrorLogger;
import app.social.CollectionRepository;
import io.reactivex.internal.functions.Functions;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;

public final class ActionCallback implements MainCallbacks.SignInSuccessCallback, Consumer {
    public final Object owner;

    public ActionCallback(Object owner) {
        this.owner = owner;
    }

    @Override // app.downloads.MainCallbacks.SignInSuccessCallback
    public void onComplete() {
        AuthorizationChecker checker = (AuthorizationChecker) this.owner;
        // Authorization is marked inactive before completion is forwarded to the checker's own
        // sign-in callback, which may be null.
        checker.setAuthActive(false);
        MainCallbacks.SignInSuccessCallback callback = checker.signInCallback;
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override // functions.Consumer
    public void accept(Object obj) {
        ServicePairEvent event = (ServicePairEvent) obj;
        CollectionRepository repository = (CollectionRepository) this.owner;
        Single request = CollectionRequests.getCollections(event.getService());
        // Each result of the collections request for the event's service is mapped through a cache
        // writer built on the repository.
        FileCacheWriter mapper = new FileCacheWriter(3, repository);
        Single single = new SingleMap<>(request, mapper);
        // The list is kept by the cache writer, so nothing more is done with it.
        Consumer onSuccess = Functions.emptyConsumer();
        ErrorLogger onError = new ErrorLogger();
        // Subscribing starts the request and sends errors to ErrorLogger. The observer is not
        // stored anywhere, so nothing here can cancel it later.
        single.subscribe(new ConsumerSingleObserver<>(onSuccess, onError));
    }
}
