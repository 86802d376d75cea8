/*
 * Keeps the state of a suspended getHotSpotFeaturedPublications call between suspension points.
 * When it resumes, it re-enters that method with itself as the continuation, so the method can
 * continue from the stored state and result.
 */
package app.featured;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function0;

@DebugMetadata(
   f = "DefaultFeaturedContentRepository.kt",
   l = 64,
   m = "getHotSpotFeaturedPublications",
   c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository"
)
public final class HotSpotFeaturedContinuation extends ContinuationImpl {
   public DefaultFeaturedContentRepository repository;
   public Function0 callback;
   public Object result;
   /**
    * Progress marker read by getHotSpotFeaturedPublications. Its sign bit flags a resume.
    */
   public int state;
   public final DefaultFeaturedContentRepository owner;

   public HotSpotFeaturedContinuation(DefaultFeaturedContentRepository repo, Continuation<? super HotSpotFeaturedContinuation> continuation) {
      super((Continuation) continuation);
      this.owner = repo;
   }

   @Override
   public final Object invokeSuspend(Object data) {
      this.result = data;
      // Setting the sign bit tells the method to reuse this object rather than wrap the
      // continuation in a new one.
      this.state |= Integer.MIN_VALUE;
      // Refresh is passed as null on re-entry.
      return this.owner.getHotSpotFeaturedPublications(null, this);
   }
}
