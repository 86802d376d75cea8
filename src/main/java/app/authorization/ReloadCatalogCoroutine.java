/*
 * Coroutine body that refreshes the catalog by calling CatalogManager.update with the held Service
 * and true, then completes with Unit. It follows Kotlin's two-argument suspend lambda pattern.
 * invoke() first has create() build a fresh copy bound to the same Service and the caller's
 * continuation, then runs that copy's body at once.
 */
package app.authorization;

import com.evsanor.pressreader.android.core.Service;

import app.catalog3.CatalogManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel$reloadCatalog$1", f = "AuthorizationViewModel.kt", l = {}, m = "invokeSuspend")
public final class ReloadCatalogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Service service;

    public ReloadCatalogCoroutine(final Service service, final Continuation<? super ReloadCatalogCoroutine> completion) {
        super(2, (Continuation) completion);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with one, so the catalog update is
        // skipped in that case.
        ResultKt.throwOnFailure($result);
        CatalogManager.update(service, true);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ReloadCatalogCoroutine(service, (Continuation) continuation);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        // The first argument must be a CoroutineScope or this cast throws; the body never
        // suspends, so the update finishes inside this call.
        return ((ReloadCatalogCoroutine) (Object) this.create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
}
