/*
 * Suspend lambda that stores each Resource.Success it receives into the widget's articlesState.
 * invoke casts its first argument to Resource.Success, so any other type fails with
 * ClassCastException before the body runs; create copies that value into a fresh instance's value
 * field, and invokeSuspend reads it back from there.
 */
package app.widget;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.downloads.Resource;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "com.evsanor.pressreader.android.widget.presentation.TopStoriesWidget$getTopStories$5",
        f = "TopStoriesWidget.kt",
        l = {},
        m = "invokeSuspend"
)
public final class TopStoriesStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    // Per-invocation argument; each call gets its own instance, so one call's value is never seen
    // by another.
    public Object value;

    public final TopNewsWidget widget;

    public TopStoriesStateCollector(TopNewsWidget widget, Continuation<? super TopStoriesStateCollector> completion) {
        // Arity 2: the received state plus the continuation.
        super(2, (Continuation) completion);
        this.widget = widget;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        TopStoriesStateCollector invokeSuspend = new TopStoriesStateCollector(widget, (Continuation) completion);
        invokeSuspend.value = value;
        return (Continuation<Unit>) (Continuation) invokeSuspend;
    }

    @Override
    public final Object invoke(Object state, Object completion) {
        return ((TopStoriesStateCollector) (Object) create((Resource.Success) state, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result is rethrown here, leaving articlesState unchanged.
        ResultKt.throwOnFailure($result);

        Resource.Success it = (Resource.Success) this.value;

        widget.articlesState.setValue((it));
        return Unit.INSTANCE;
    }
}
