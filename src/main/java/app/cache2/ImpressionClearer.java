/*
 * Plays two roles, and the constructor argument decides which one works. As a Consumer, source
 * must be an ImpressionHolder: accept gathers the ids of an ImpressionList and hands them to a
 * ClearCallback subscribed on the link's client. As a Function, source must be a Function1: apply
 * invokes it through invokeChecked and casts the result to MaybeResult. Calling the role that
 * doesn't match source fails with ClassCastException.
 */
package app.cache2;

import java.util.HashSet;

import app.campaigns.ImpressionProto;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.accounts.list.InvokeHelpersKt;
import app.impressions.ImpressionList;
import kotlin.jvm.functions.Function1;
import app.logging.DebugLog;
import app.observables.ObservableSource;
import app.observables.Subscriber;
import app.observers.LogObserver;
import app.results.MaybeResult;

public final class ImpressionClearer implements Consumer, Function {
  public final Object source;

  public ImpressionClearer(Object obj) {
    this.source = obj;
  }

  @Override public void accept(Object obj) {
    ImpressionList impressionList = (ImpressionList)obj;
    Link2 link = ((ImpressionHolder)source).link;
    // getClass() throws NullPointerException here when the holder has no link, before any ids are
    // gathered.
    link.getClass();
    HashSet hashSet = new HashSet();
    // Vanilla payloads contribute their own id and every other payload case contributes its
    // campaign id. The set drops duplicates, so two impressions of one campaign yield one id.
    for (ImpressionProto impressionProto : impressionList.getImpressions()) {
      String str;
      if (impressionProto.getPayloadCase().equals(ImpressionProto.PayloadCase.VANILLA_PAYLOAD)) {
        str = impressionProto.getVanillaPayload().getId();
      }
      else {
        str = impressionProto.getCampaignPayload().getId();
      }
      hashSet.add(str);
    }
    DebugLog.info("Potential impressions to clear: " + hashSet.toString());
    // Observes Link2.KEY on the link's client. ClearCallback gets the link and the id set, and
    // LogObserver receives the subscription's result.
    ObservableSource observe = link.getClient().observe(Link2.KEY);
    Subscriber subscriber = new Subscriber(observe, new ClearCallback(link, hashSet));
    subscriber.subscribe(new LogObserver());
  }

  @Override public Object apply(Object obj) {
    return (MaybeResult)InvokeHelpersKt.invokeChecked((Function1)source, "$tmp0", obj, "p0", obj);
  }
}
