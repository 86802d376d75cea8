/*
 * Continuation that lets TopNewsWidget.provideGlance suspend and resume: it keeps the resumed
 * value in result and an int label, and on resumption calls provideGlance again with itself.
 */
package app.widget;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.Continuation;

@DebugMetadata(
        c = "com.evsanor.pressreader.android.widget.presentation.TopStoriesWidget",
        f = "TopStoriesWidget.kt",
        l = {89, 93},
        m = "provideGlance"
)
public final class TopStoriesGlanceContinuation extends ContinuationImpl {
    public Object result;

    // Only its high bit is set here; label 1 becomes 0x80000001, and the lower bits stay
    // unchanged.
    public int label;

    public TopNewsWidget owner;
    public final TopNewsWidget widget;

    public TopStoriesGlanceContinuation(TopNewsWidget widget, Continuation<? super TopStoriesGlanceContinuation> completion) {
        super((Continuation) completion);
        this.widget = widget;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        result = $result;
        // marks the call as a resumption for the state machine
        label |= 0x80000000;
        return widget.provideGlance(null, null, this);
    }
}
