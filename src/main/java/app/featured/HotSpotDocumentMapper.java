/*
 * Turns a hot-spot response into the list shown as featured content, in two passes. The first pass
 * drops document items that have no PDF file. The second maps each remaining item to a model:
 * publications are converted, documents are unwrapped, and banners become a placeholder. The
 * result is returned, and its DocumentInfo entries are also stored on the repository, so this step
 * both returns data and updates shared repository state.
 */
package app.featured;

import app.featured.dto.FeaturedHotSpotPublicationsDto;

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedItem;

import featured.dto.DocumentFile;
import featured.dto.DocumentResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

@DebugMetadata(
   f = "DefaultFeaturedContentRepository.kt",
   l = {},
   m = "invokeSuspend",
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getHotSpotFeaturedPublications$5"
)
public final class HotSpotDocumentMapper extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object dto;
   // Receives the filtered DocumentInfo list in featuredDocuments each time this step runs.
   public final DefaultFeaturedContentRepository repository;

   public HotSpotDocumentMapper(DefaultFeaturedContentRepository repository, Continuation<? super HotSpotDocumentMapper> completion) {
      super(2, (Continuation) completion);
      this.repository = repository;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      HotSpotDocumentMapper mapper = new HotSpotDocumentMapper(this.repository, (Continuation) completion);
      mapper.dto = value;
      return (Continuation<Unit>) (Continuation) mapper;
   }

   @Override
   public final Object invoke(Object arg1, Object arg2) {
      return ((HotSpotDocumentMapper) (Continuation) create((FeaturedHotSpotPublicationsDto) arg1, (Continuation) arg2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      List<FeaturedItem> items = ((FeaturedHotSpotPublicationsDto) this.dto).getItems();
      Object documents = null;
      // A null item list skips both passes and falls through to an empty result further down.
      if (items != null) {
         ArrayList<FeaturedItem> filtered = new ArrayList<>();
         for (FeaturedItem item : items) {
            boolean keep;
            if (item instanceof FeaturedItem.DocumentItem) {
               // a document item is kept only when it has at least one PDF file
               List<DocumentFile> files = ((FeaturedItem.DocumentItem) item).getPayload().getFiles();
               int pdfCount = 0;
               if (files != null && !files.isEmpty()) {
                  for (DocumentFile file : files) {
                     // The comparison is case-sensitive and null-safe, so a null MIME type counts
                     // as not a PDF. The check for a negative count only fires if the counter
                     // wraps past Integer.MAX_VALUE.
                     if (StringsKt.equals(file.getMimeType(), "application/pdf", false) && ++pdfCount < 0) {
                        CollectionsKt.throwCountOverflow();
                     }
                  }
               }
               // Example: files [image/jpeg, application/pdf] give pdfCount 1, so the item is
               // kept. A null or empty file list gives 0, so it is dropped.
               keep = pdfCount > 0;
            } else {
               // Publication and banner items are never filtered out.
               keep = true;
            }

            if (keep) {
               filtered.add(item);
            }
         }

         // Presizes the list to the filtered size, because the mapping is one to one.
         ArrayList<Object> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filtered, 10));
         documents = mapped;
         for (FeaturedItem item : filtered) {
            Object document;
            if (item instanceof FeaturedItem.PublicationItem) {
               document = ((FeaturedItem.PublicationItem) item).getPayload().toModel();
            } else if (item instanceof FeaturedItem.DocumentItem) {
               document = ((FeaturedItem.DocumentItem) item).getPayload().getDocument();
            } else {
               if (!(item instanceof FeaturedItem.BannerItem)) {
                  // Any item kind other than the three handled here fails loudly instead of being
                  // skipped.
                  throw new NoWhenBranchMatchedException();
               }
               // A banner still takes a slot in the returned list, filled with the shared
               // placeholder instance.
               document = DocumentResponse.EmptyDocument.INSTANCE;
            }
            mapped.add(document);
         }
      }

      if (documents == null) {
         documents = EmptyList.INSTANCE;
      }

      // Only DocumentInfo entries reach the repository, while the full mapped list is returned.
      // Example: [Publication, Banner] returns two entries, but the stored list keeps only entries
      // that are DocumentInfo.
      this.repository.featuredDocuments = CollectionsKt.filterIsInstance((Iterable) documents, DocumentResponse.DocumentInfo.class);
      return documents;
   }
}
