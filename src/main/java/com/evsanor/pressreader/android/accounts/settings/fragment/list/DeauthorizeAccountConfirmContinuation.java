/*
 * Removes a selected account's device authorization from the accounts list and decides what the
 * list shows next. The body emits a loading effect, deauthorizes the service, registers a default
 * service when none is current, then opens the local store if no services remain or reloads the
 * list otherwise. Any Exception from these steps is logged through Timber and swallowed, and the
 * finally block turns the loading effect off. create and invoke start a new instance with the same
 * view model and run the body straight through.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.list;

import app.auth.ServiceRegistrar;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
    f = "AccountsViewModel.kt",
    l = {},
    m = "invokeSuspend",
    c = "com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsViewModel$deauthorizeAccountConfirm$1"
)
public final class DeauthorizeAccountConfirmContinuation extends SuspendLambda implements Function2 {

    public final AccountsViewModel viewModel;

    public DeauthorizeAccountConfirmContinuation(AccountsViewModel viewModel, Continuation<? super DeauthorizeAccountConfirmContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) (new DeauthorizeAccountConfirmContinuation(viewModel, (Continuation) continuation));
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DeauthorizeAccountConfirmContinuation) (Object) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The inner catch covers Exception only; the outer finally still turns the loading effect
        // off if an Error escapes.
        try {
            try {
                /**
                 * Starts progress
                 */
                viewModel.emit(new SettingsListAction.LoadingEffect(true));

                /**
                 * First deauthorize
                 */
                Lazy<ServiceManager> serviceRepository = viewModel.serviceRepository;
                ServiceRegistrar deviceAuthorizationManager = viewModel.deviceAuthorizationManager;
                Service service = viewModel.service;
                if (service != null) {
                    // The second argument is true only for a service that is not authorized.
                    deviceAuthorizationManager.deauthorize(service, !service.authorized);
                    /**
                     * If no service is left, register the default one.
                     */
                    if (serviceRepository.getValue().getCurrentService() == null) {
                        // The current service is checked after deauthorization, so a default is
                        // registered only when the removal left none current.
                        deviceAuthorizationManager.registerDefault();
                    }

                    /**
                     * If there is no more any added services,
                     * redirect to local library.
                     */
                    if (!serviceRepository.getValue().hasServices()) {
                        // Clearing the service means a second confirm on this view model only
                        // toggles the loading effect on and off.
                        viewModel.service = null;
                        viewModel.emit(SettingsListAction.OpenLocalStore.INSTANCE);
                    } else {
                        viewModel.emit(SettingsListAction.Reload.INSTANCE);
                    }
                }
            } catch (Exception e) {
                // A failure here emits neither Reload nor OpenLocalStore, so the list stays as it
                // was.
                timber.log.Timber.e(e);
            }
        } finally {
            /**
             * Stops progress
             */
            viewModel.emit(new SettingsListAction.LoadingEffect(false));
        }

        return Unit.INSTANCE;
    }
}
