/*
 * Runs the account details deauthorization as a coroutine body: it emits a loading action,
 * deauthorizes the current service's device, registers it again with the same user name and
 * password, then emits a SyncAction. create builds a new instance holding the same view model for
 * each start, and invoke runs its body at once with Unit. The body never returns
 * COROUTINE_SUSPENDED, so it finishes in one call.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details;

import com.evsanor.pressreader.android.core.Service;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
    f = "AccountDetailsViewModel.kt",
    l = {},
    m = "invokeSuspend",
    c = "com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel$deauthorize$1"
)
public final class DeauthorizeAccountContinuation extends SuspendLambda implements Function2 {

    public final AccountDetailsViewModel viewModel;

    public DeauthorizeAccountContinuation(AccountDetailsViewModel viewModel, Continuation<? super DeauthorizeAccountContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) (new DeauthorizeAccountContinuation(viewModel, (Continuation) continuation));
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DeauthorizeAccountContinuation) (Object) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any action is emitted.
        ResultKt.throwOnFailure(result);
        viewModel.emit(new DetailsAction.Loading(true));
        /**
         * First deauthorize, then register again.
         */
        Service service = viewModel.service;
        // With no service, the device calls are skipped but the SyncAction is still emitted.
        if (service != null) {
            // false is passed here, whereas the accounts list passes a value derived from
            // service.authorized.
            viewModel.deviceAuthorizationManager.deauthorize(service, false);
            viewModel.deviceAuthorizationManager.registerDevice(service.userName, service.getPassword());
        }
        viewModel.emit(DetailsAction.SyncAction.INSTANCE);

        return Unit.INSTANCE;
    }
}
