/*
 * Plays two roles, chosen by what owner holds. As a function it invokes owner as a Kotlin
 * Function1 and casts the result to Pair2. As a consumer it treats owner as an
 * AuthorizationChecker and carries authorization on for a loaded service. An owner of the wrong
 * type fails with ClassCastException at the cast.
 */
package app.auth;

import app.catalog2.ServiceInfoHolder;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;
import tuples.Pair2;
import schedulers.AppSchedulers;

public final class LoadStateHandler implements Consumer, Function {
    public final Object owner;

    public LoadStateHandler(Object owner) {
        this.owner = owner;
    }

    @Override // functions.Function2
    public Object apply(Object obj) {
        // A result that is not a Pair2 fails here with ClassCastException rather than later
        // downstream.
        return (Pair2) ((Function1) this.owner).invoke(obj);
    }

    @Override // functions.Consumer
    public void accept(Object obj) {
        ServiceInfoHolder info = (ServiceInfoHolder) obj;
        AuthorizationChecker checker = (AuthorizationChecker) this.owner;
        // A service already registered here finishes authorization at once; otherwise the device is
        // registered on IO and the result handled on the main thread.
        if (info.cached) {
            checker.setAuthActive(false);
            // The current service is looked up by name before storage is checked, so the authorize
            // step sees the service that was just found.
            checker.currentService = checker.serviceManager.findService(info.serviceName);
            checker.checkStorageAndAuthorize(true);
        } else {
            AuthTaskCallable callable = new AuthTaskCallable(0, checker, info);
            Single single = new SingleFromCallable<>(callable).subscribeOn(Schedulers.io()).observeOn(AppSchedulers.mainThread);
            ServiceResultHandler onSuccess = new ServiceResultHandler(0, checker);
            DeviceAuthHandler onError = new DeviceAuthHandler(0, checker);
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
            single.subscribe(observer);
            // The observer is stored on the checker after subscribing, so the checker holds the
            // in-flight registration request.
            checker.setPendingRequest(observer);
        }
    }
}
