/*
 * Runs one coroutine step that takes a DocumentEnvelope and yields its document. invoke builds a
 * fresh instance through create, which stores the argument, and then runs it at once. So each call
 * works on its own copy and never on shared state.
 */
package app.featured;

import featured.dto.DocumentEnvelope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend",
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getDocument$2"
)
public final class GetDocumentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   // Holds the argument passed to create. invokeSuspend reads it as a DocumentEnvelope, so passing
   // any other type fails with ClassCastException.
   public Object envelope;

   public GetDocumentCoroutine() {
      super(0);
      throw null;
   }

   public GetDocumentCoroutine(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      // Arity 2 matches Function2: one data argument plus the completion continuation.
      GetDocumentCoroutine coroutine = new GetDocumentCoroutine(2, completion);
      coroutine.envelope = value;
      return (Continuation<Unit>) (Continuation) coroutine;
   }

   @Override
   public final Object invoke(Object arg1, Object arg2) {
      return ((GetDocumentCoroutine) (Continuation) create((DocumentEnvelope) arg1, (Continuation) arg2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the resume value carries a failure. Otherwise the value is ignored.
      ResultKt.throwOnFailure(result);
      return ((DocumentEnvelope) envelope).getDocument();
   }
}
