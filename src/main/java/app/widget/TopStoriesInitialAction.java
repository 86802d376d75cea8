/*
 * Suspend lambda that triggers TopNewsWidget.articleFlow for its widget and completes with Unit,
 * discarding what articleFlow returns. create builds a new instance for the same widget per call,
 * and invoke runs create and then the body with Unit, so no state carries over between calls.
 */
package app.widget;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evsanor.pressreader.android.widget.presentation.TopStoriesWidget$TopStories$1$1$1", f = "TopStoriesWidget.kt", l = {}, m = "invokeSuspend")
public final class TopStoriesInitialAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TopNewsWidget widget;

    public TopStoriesInitialAction(TopNewsWidget widget, Continuation<? super TopStoriesInitialAction> completion) {
        // 2 is the lambda's arity, matching the two arguments of invoke.
        super(2, (Continuation) completion);
        this.widget = widget;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new TopStoriesInitialAction(widget, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TopStoriesInitialAction) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows a failed Result before articleFlow is called; invoke passes
        // Unit, which never fails.
        ResultKt.throwOnFailure($result);
        TopNewsWidget.articleFlow(widget);
        return Unit.INSTANCE;
    }
}
