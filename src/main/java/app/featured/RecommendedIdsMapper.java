/*
 * Maps a featured collection to the list of its publication ids, keeping item order. The
 * collection arrives through create and is read in invokeSuspend. A null item list gives an empty
 * list rather than null, so callers always get a list.
 */
package app.featured;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedCollection;
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend",
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$3"
)
public final class RecommendedIdsMapper extends SuspendLambda implements Function2<Object, Object, Object> {
   // Holds create's argument. It is cast to FeaturedCollection, so any other type fails with
   // ClassCastException.
   public Object collection;

   public RecommendedIdsMapper() {
      super(0);
      throw null;
   }

   public RecommendedIdsMapper(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      RecommendedIdsMapper mapper = new RecommendedIdsMapper(2, completion);
      mapper.collection = value;
      return (Continuation<Unit>) (Continuation) mapper;
   }

   @Override
   public final Object invoke(Object arg1, Object arg2) {
      return ((RecommendedIdsMapper) (Continuation) create((FeaturedCollection) arg1, (Continuation) arg2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      List<FeaturedItem.PublicationItem> items = ((FeaturedCollection) this.collection).getItems();
      Object ids;
      if (items != null) {
         // Ids map one to one with items, so the list is presized to the item count. Null ids are
         // added as they are.
         ArrayList<Object> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
         ids = mapped;
         for (FeaturedItem.PublicationItem item : items) {
            mapped.add(item.getPayload().getId());
         }
      } else {
         ids = null;
      }

      // Example: items [p1, p2] with ids "a" and "b" give ["a", "b"]; a null item list gives
      // EmptyList.INSTANCE.
      return ids == null ? EmptyList.INSTANCE : ids;
   }
}
