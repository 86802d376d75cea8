/*
 * Stores the recommended id list on the repository from a boxed Result. The repository ends up
 * with an empty list when the fetch failed or returned null. Because of this, recommendedIds is
 * never set to null here.
 */
package app.featured;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend",
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$4"
)
public final class RecommendedListStore extends SuspendLambda implements Function2<Object, Object, Object> {
   // Holds the Result given to create, unboxed only in invokeSuspend.
   public Object result;
   public final DefaultFeaturedContentRepository repository;

   public RecommendedListStore(DefaultFeaturedContentRepository repository, Continuation<? super RecommendedListStore> completion) {
      super(2, (Continuation) completion);
      this.repository = repository;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      RecommendedListStore store = new RecommendedListStore(this.repository, (Continuation) completion);
      store.result = value;
      return (Continuation<Unit>) (Continuation) store;
   }

   @Override
   public final Object invoke(Object arg1, Object arg2) {
      Object value = arg1;
      Continuation completion = (Continuation) arg2;
      // The Result stays boxed for create, so invokeSuspend can unbox it.
      return ((RecommendedListStore) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Object data = Results.valueOf(this.result);
      // A failure turns into null here, and then into an empty list on the next line.
      List list = (List) (Results.exceptionOf(this.result) != null ? null : data);
      List ids = list == null ? EmptyList.INSTANCE : list;
      // Replaces the previous ids outright, so a failed fetch clears earlier recommendations.
      this.repository.recommendedIds = ids;
      return Unit.INSTANCE;
   }
}
