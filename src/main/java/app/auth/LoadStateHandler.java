package app.auth;

import app.catalog2.ServiceInfoHolder;

import core.Single;
import functions.Consumer;
import functions.Function2;
import lambdas.Function1;
import observers.ConsumerObserver;
import operators.SingleFromCallable;
import schedulers.Schedulers;
import tuples.Pair2;
import app.browse.AndroidSchedulers;

/**
 * apply needs an owner that is a Function1, and accept needs an AuthorizationChecker.
 */
public final class LoadStateHandler implements Consumer, Function2 {
    public final Object owner;

    public LoadStateHandler(Object owner2) {
        this.owner = owner2;
    }

    @Override // functions.Function2
    public Object apply(Object obj) {
        return (Pair2) ((Function1) this.owner).invoke(obj);
    }

    @Override // functions.Consumer
    public void accept(Object obj) {
        ServiceInfoHolder info = (ServiceInfoHolder) obj;
        AuthorizationChecker checker = (AuthorizationChecker) this.owner;
        // Cached info finishes authorization at once; otherwise the methods are loaded on IO and
        // handled on the main thread.
        if (info.cached) {
            checker.authInProgress = false;
            checker.finishAuthorization();
        } else {
            AuthMethodsCallable callable = new AuthMethodsCallable(0, checker, info);
            Single single = new SingleFromCallable<>(callable).subscribeOn(Schedulers.IO).observeOn(AndroidSchedulers.mainThread());
            AuthMethodsConsumer onSuccess = new AuthMethodsConsumer(0, checker);
            AuthErrorConsumer onError = new AuthErrorConsumer(0, checker);
            ConsumerObserver observer = new ConsumerObserver<>(onSuccess, onError);
            single.subscribe(observer);
            // Keeps the observer so the load can be disposed later.
            checker.loadObserver = observer;
        }
    }
}
