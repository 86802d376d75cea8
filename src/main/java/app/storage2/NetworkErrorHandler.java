/*
 * Handles a failed network flow as a Kotlin suspend lambda taking three arguments: the flow
 * collector, the error and the continuation. It logs the error and completes with Unit.
 */
package app.storage2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import app.logging.Logger2;

import java.io.IOException;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.utils.NetworkUtilityKt$safeApiCallFlow$2", f = "NetworkUtility.kt", l = {}, m = "invokeSuspend")
public final class NetworkErrorHandler extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public Throwable error;


    @Override
    public final Object invoke(Object flowCollector, Object error, Object continuation) {
        // A fresh instance is created for each call, so the stored error belongs to that call
        // only. The body then runs straight away.
        NetworkErrorHandler handler = new NetworkErrorHandler(3, (Continuation) continuation);
        handler.error = (Throwable) error;

        return handler.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        // throwOnFailure rethrows if the resumed result itself holds a failure. Otherwise the
        // captured error is logged and Unit is returned without suspending or emitting anything.
        ResultKt.throwOnFailure(result);
        Logger2.logger.error(this.error);
        ResultKt.createFailure(new IOException(this.error));
        return Unit.INSTANCE;
    }

    public NetworkErrorHandler(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
