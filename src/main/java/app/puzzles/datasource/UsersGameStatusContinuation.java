/*
 * Continuation for PuzzlesRemoteDataSource.getUsersGameStatus, holding the resumed result and
 * state label between suspensions. On resume, invokeSuspend records the value, flags the label and
 * re-enters getUsersGameStatus with itself.
 */
package app.puzzles.datasource;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.puzzles.dataSource.PuzzlesRemoteDataSource", f = "PuzzlesRemoteDataSource.kt", l = {48}, m = "getUsersGameStatus-gIAlu-s")
public final class UsersGameStatusContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PuzzlesRemoteDataSource repository;

    public UsersGameStatusContinuation(PuzzlesRemoteDataSource dataSource, Continuation<? super UsersGameStatusContinuation> continuation) {
        super((Continuation) continuation);
        repository = dataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Setting the sign bit lets the function tell a resume through this continuation from a
        // fresh call.
        label |= Integer.MIN_VALUE;
        Object g = repository.getUsersGameStatus((java.util.ArrayList<Integer>) null, this);
        // A further suspension is passed straight up; otherwise the value is wrapped in Result for
        // the caller.
        if (g == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return g;
        }
        return new Result(g);
    }
}
