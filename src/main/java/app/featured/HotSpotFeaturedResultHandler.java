/*
 * Runs after the hot-spot fetch. It turns the boxed Result into a Resource that becomes the
 * repository's featuredState, then runs the completion callback. A success stores the list. A
 * failure, or a success whose value is null, becomes an error that carries the exception message.
 */
package app.featured;

import app.downloads.Resource;

import featured.dto.DocumentResponse;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend",
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$2"
)
public final class HotSpotFeaturedResultHandler extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object result;
   public final DefaultFeaturedContentRepository repository;
   // Runs once per invocation, only after featuredState has been replaced.
   public final Function0<Unit> onComplete;

   public HotSpotFeaturedResultHandler(DefaultFeaturedContentRepository repository, Function0<Unit> onComplete, Continuation<? super HotSpotFeaturedResultHandler> completion) {
      super(2, (Continuation) completion);
      this.repository = repository;
      this.onComplete = onComplete;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      HotSpotFeaturedResultHandler handler = new HotSpotFeaturedResultHandler(this.repository, this.onComplete, (Continuation) completion);
      handler.result = value;
      return (Continuation<Unit>) (Continuation) handler;
   }

   @Override
   public final Object invoke(Object arg1, Object arg2) {
      Object value = arg1;
      Continuation completion = (Continuation) arg2;
      // create receives the boxed Result as it came, not its raw value.
      return ((HotSpotFeaturedResultHandler) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // The stored value is a Result: data is its value, and failed is set when it holds an
      // exception.
      Object data = Results.valueOf(this.result);
      boolean failed = Results.exceptionOf(this.result) != null;
      String message = null;
      // A failure, or a success with a null value, leaves list null and takes the error branch.
      List list = (List) (failed ? null : data);
      DefaultFeaturedContentRepository repository = this.repository;
      Resource resource;
      if (list != null) {
         // Passes the previous state in, so the new Resource is built relative to it.
         resource = Resource.Companion.success(repository.featuredState, list);
      } else {
         Resource<List<DocumentResponse>> state = repository.featuredState;
         Throwable error = Results.exceptionOf(this.result);
         if (error != null) {
            message = error.getMessage();
         }
         // Example: a failure whose exception has no message, or a null success with no exception,
         // stores an error with message "" and false.
         resource = Resource.Companion.error(state, message == null ? "" : message, false);
      }
      repository.featuredState = resource;
      // Called after the assignment, so the callback sees the new state.
      this.onComplete.invoke();
      return Unit.INSTANCE;
   }
}
