/*
 * Declares the featured-content data source: a change stream, a cached state, list and position
 * lookups, a refresh, and a per-position download state. getHotSpotFeaturedPublications is a
 * suspending call.
 */
package app.featured;

import app.downloads.Resource;
import app.publications.hub.RefreshLambda;
import app.rx.ResultMapFlow;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import featured.dto.DocumentResponse;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface FeaturedContentRepository {
   Flow observeChanges();

   Resource<List<DocumentResponse>> getFeaturedState();

   /**
    * The Continuation parameter and Object return make this a Kotlin suspend function as seen from
    * Java. It may return the coroutine suspension marker instead of a value.
    */
   Object getHotSpotFeaturedPublications(RefreshLambda refresh, Continuation continuation);

   List<DocumentResponse.DocumentInfo> getFilteredPublications(NewspaperFilter filter);

   DocumentResponse.DocumentInfo getPublicationAt(int position);

   void refresh();

   List<DocumentResponse.DocumentInfo> getFeaturedDocuments();

   ResultMapFlow getDownloadState(int position);
}
