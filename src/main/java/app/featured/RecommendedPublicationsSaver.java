/*
 * Writes a recommended collection into the local newspapers table as featured flags and order. In
 * one transaction it first clears the flag and order for every title of the chosen service. It
 * then marks each publication cid in collection order. It posts FeaturedUpdatedEvent only after
 * the transaction code completes without an exception. A failed fetch, or a null database, changes
 * nothing.
 */
package app.featured;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.cache4.ServiceLocator;
import app.di5.AppRoot;
import app.events2.FeaturedUpdatedEvent;
import app.logging.Logger2;
import app.calrilor.handlers.NewspaperUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedCollection;
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend",
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$2"
)
public final class RecommendedPublicationsSaver extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object result;
   public final DefaultFeaturedContentRepository repository;

   public RecommendedPublicationsSaver(DefaultFeaturedContentRepository repository, Continuation<? super RecommendedPublicationsSaver> completion) {
      super(2, (Continuation) completion);
      this.repository = repository;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      RecommendedPublicationsSaver saver = new RecommendedPublicationsSaver(this.repository, (Continuation) completion);
      saver.result = value;
      return (Continuation<Unit>) (Continuation) saver;
   }

   @Override
   public final Object invoke(Object arg1, Object arg2) {
      Object value = arg1;
      Continuation completion = (Continuation) arg2;
      return ((RecommendedPublicationsSaver) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Object data = Results.valueOf(this.result);
      boolean failed = Results.exceptionOf(this.result) != null;
      List cids = null;
      // A failed Result gives a null collection, so nothing is written and no event is posted.
      FeaturedCollection collection = (FeaturedCollection) (failed ? null : data);
      if (collection != null) {
         AppRoot.getInstance().getBooksProvider();
         List<FeaturedItem.PublicationItem> items = collection.getItems();
         if (items != null) {
            // Items without a cid cannot be matched to a row, so they are dropped before
            // numbering.
            ArrayList<FeaturedItem.PublicationItem> withCid = new ArrayList<>();
            for (FeaturedItem.PublicationItem item : items) {
               if (item.getPayload().getCid() != null) {
                  withCid.add(item);
               }
            }

            ArrayList<Object> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(withCid, 10));
            for (FeaturedItem.PublicationItem item : withCid) {
               mapped.add(item.getPayload().getCid());
            }
            // cids stays null when the collection has no item list. The reset below still runs,
            // leaving no title featured.
            cids = mapped;
         }

         Service service;
         // Uses the first service from the service manager when the sharing component reports a
         // reachable service. Otherwise it uses the service from NewspaperUtils.
         if (AppRoot.getInstance().getSharing().hasReachableService()) {
            service = CollectionsKt.first(AppRoot.getInstance().getServiceManager().getServices());
         } else {
            service = NewspaperUtils.getService();
         }

         SQLiteDatabase db = AppRoot.getInstance().dataStorage.getWritableDatabase();
         if (db != null) {
            update: {
               try {
                  ContentValues v = new ContentValues();
                  v.put("title_is_featured", Integer.valueOf(0));
                  v.put("featured_order_num", Integer.valueOf(0));
                  db.beginTransaction();
                  // Clears the featured flag and order for all titles of this service first, so
                  // titles missing from the new list lose any old status.
                  db.update("newspapers", v, "service_id=?", new String[]{String.valueOf(service.id)});
                  if (cids != null) {
                     v.put("title_is_featured", Integer.valueOf(1));
                     // Order numbers start at 1 and follow list order. Example: cids ["x", "y"]
                     // give x order 1 and y order 2, both flagged 1.
                     int orderNum = 1;
                     Iterator iterator = cids.iterator();

                     while (iterator.hasNext()) {
                        String cid = (String) iterator.next();
                        v.put("featured_order_num", Integer.valueOf(orderNum));
                        // A cid with no row updates nothing but still uses up an order number. A
                        // duplicate cid keeps its later number.
                        db.update("newspapers", v, "cid=? AND service_id=?", new String[]{cid, String.valueOf(service.id)});
                        orderNum++;
                     }
                  }

                  db.setTransactionSuccessful();
               } catch (Exception e) {
                  Logger2.logError(e);
                  break update;
               } finally {
                  db.endTransaction();
               }

               // Reached only when the try block completed, so listeners see committed rows.
               ServiceLocator.INSTANCE.post(new FeaturedUpdatedEvent());
            }
         }
      }

      return Unit.INSTANCE;
   }
}
