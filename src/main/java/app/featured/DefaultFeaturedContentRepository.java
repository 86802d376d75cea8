/*
 * Keeps the featured content in public mutable fields and returns those same references from the
 * repository getters, with nothing loaded or copied. getFeaturedDocuments, getFilteredPublications
 * and getPublicationAt all read featuredDocuments, so one assignment to it changes what each
 * returns. refresh clears the state and documents, then signals collectors of observeChanges
 * through a Unit flow.
 */
package app.featured;

import app.config.AppConfig;
import app.downloads.Resource;
import app.hotspot.HotspotManager;
import app.publications.hub.RefreshLambda;
import app.rx.ResultMapFlow;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import featured.dto.DocumentResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * The featured content of the hub: the hot spot's featured documents, their state and the
 * recommended ids. The lambdas of this package write the state fields; no source in the app names
 * the featured endpoints, so nothing is loaded and the state stays empty until one does.
 */
public final class DefaultFeaturedContentRepository implements FeaturedContentRepository {
   public final AppConfig appConfig;
   public final HotspotManager hotspotController;
   public Resource<List<DocumentResponse>> featuredState = new Resource.Empty<>(false);
   public List<DocumentResponse.DocumentInfo> featuredDocuments = CollectionsKt.emptyList();
   public List recommendedIds = CollectionsKt.emptyList();
   /**
    * Replay 0 with one buffer slot and DROP_OLDEST lets tryEmit succeed without suspending; a
    * signal sent with no collector is lost, and a late collector sees only later signals.
    */
   private final MutableSharedFlow<Unit> changes = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);

   public DefaultFeaturedContentRepository(AppConfig appConfig, HotspotManager hotspotController) {
      this.appConfig = appConfig;
      this.hotspotController = hotspotController;
   }

   @Override
   public Flow observeChanges() {
      return changes;
   }

   @Override
   public Resource<List<DocumentResponse>> getFeaturedState() {
      return featuredState;
   }

   /** Runs the callback over the state as it stands (no source to load from). */
   @Override
   public Object getHotSpotFeaturedPublications(RefreshLambda refresh, Continuation continuation) {
      if (refresh != null) {
         refresh.invoke();
      }
      // Returning Unit.INSTANCE directly means the call never suspends; a null refresh is skipped.
      return Unit.INSTANCE;
   }

   /** The hot spot's documents are already those of the current place. */
   @Override
   public List<DocumentResponse.DocumentInfo> getFilteredPublications(NewspaperFilter filter) {
      // The filter is not applied; the result is the same list instance that getFeaturedDocuments
      // returns.
      return featuredDocuments;
   }

   @Override
   public DocumentResponse.DocumentInfo getPublicationAt(int position) {
      // Throws IndexOutOfBoundsException for a position outside featuredDocuments, so every
      // position fails while the list is empty.
      return featuredDocuments.get(position);
   }

   /** Drops the loaded state and tells the observers. */
   @Override
   public void refresh() {
      // recommendedIds is not reset here and keeps its value across a refresh.
      featuredState = new Resource.Empty<>(false);
      featuredDocuments = CollectionsKt.emptyList();
      changes.tryEmit(Unit.INSTANCE);
   }

   @Override
   public List<DocumentResponse.DocumentInfo> getFeaturedDocuments() {
      return featuredDocuments;
   }

   /** The document at the position, as its envelope arrives (none without a source). */
   @Override
   public ResultMapFlow getDownloadState(int position) {
      // The position is not read, and the source flow completes without emitting.
      return new ResultMapFlow(FlowKt.emptyFlow(), new GetDocumentCoroutine(2, null));
   }
}
