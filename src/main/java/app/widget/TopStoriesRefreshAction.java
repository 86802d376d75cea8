/*
 * Suspend lambda that calls TopNewsWidget.articleFlow for its widget and then completes with Unit,
 * ignoring that call's return value. Each invoke goes through create, which makes a new instance
 * holding the same widget, then runs the body with Unit, so repeated calls share nothing but the
 * widget.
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

@DebugMetadata(c = "com.evsanor.pressreader.android.widget.presentation.TopStoriesWidget$TopStories$1$2$1", f = "TopStoriesWidget.kt", l = {}, m = "invokeSuspend")
public final class TopStoriesRefreshAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TopNewsWidget widget;

    public TopStoriesRefreshAction(TopNewsWidget widget, Continuation<? super TopStoriesRefreshAction> completion) {
        // 2 is the arity, the scope and continuation that invoke receives.
        super(2, (Continuation) completion);
        this.widget = widget;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new TopStoriesRefreshAction(widget, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TopStoriesRefreshAction) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result is rethrown here and articleFlow is skipped; the Unit passed by invoke
        // never fails.
        ResultKt.throwOnFailure($result);
        TopNewsWidget.articleFlow(widget);
        return Unit.INSTANCE;
    }
}
