/*
 * Suspend lambda that yields the widget's article flow: invoke creates a fresh copy bound to the
 * same widget and runs its body with Unit. The body returns TopNewsWidget.articleFlow(widget) as
 * its result, so the caller receives whatever that call returns.
 */
package app.widget;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

@DebugMetadata(c = "com.evsanor.pressreader.android.widget.presentation.TopStoriesWidget$provideGlance$topStories$1", f = "TopStoriesWidget.kt", l = {}, m = "invokeSuspend")
public final class TopStoriesFetchAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TopNewsWidget widget;

    public TopStoriesFetchAction(TopNewsWidget widget, Continuation<? super TopStoriesFetchAction> completion) {
        // Arity 2 matches Function2's scope-and-continuation call shape.
        super(2, (Continuation) completion);
        this.widget = widget;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new TopStoriesFetchAction(widget, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TopStoriesFetchAction) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value passed in carries a failure; invoke passes Unit, which never
        // fails.
        ResultKt.throwOnFailure($result);
        return TopNewsWidget.articleFlow(widget);
    }
}
