/*
 * Fills resource download entries with base URLs from the "get-base-urls" call. loadBaseUrl does
 * this for a single throwaway online-view resource and returns its peeked value. loadServiceUrls
 * tries services one by one against the shared ResourceDownloader.RESOURCES map. If none succeeds,
 * it parses a bundled XML asset into that map instead. bindServiceElements wires the SAX listeners
 * that both paths use.
 */
package app.catalog2;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import app.db.ServiceDao;
import app.di5.AppRoot;
import app.downloads.BooleanHolder;
import app.downloads.NetworkUtils;
import app.downloads.ServiceReachability;
import app.library.FlagOrEventListener;
import app.services.resources.ResourceDownloader;
import com.evsanor.pressreader.android.core.Service;
import streams.IoUtils;
import app.logging.Logger2;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

public final class BaseUrlLoader {
  public static String loadBaseUrl(Service service) {
      // The resource is new and local, so this call does not touch the shared
      // ResourceDownloader.RESOURCES entries.
      ResourceDownloader onlineView = new ResourceDownloader.OnlineViewResource();
      HashMap map = new HashMap<>();
      map.put(onlineView.name, onlineView);
      ApiCall apiCall = new ApiCall("get-base-urls", false);
      apiCall.includeServiceInfo = false;
      // The listeners must be bound before execute so that they see the parsed response.
      bindServiceElements(map, apiCall.responseElement);
      apiCall.execute(service, (String) null);
      return onlineView.peekQueue();
  }

  public static boolean loadServiceUrls(Context context, boolean loadAllUrls) {
      InputStream inputStream = null;
      Throwable exception;
      // The network path runs only when all URLs are not requested and a connection exists;
      // otherwise control goes straight to the bundled asset.
      if (!loadAllUrls && NetworkUtils.isConnected()) {
          ArrayList reachableServices = AppRoot.getInstance().getSharing().filterReachable(true);
          // If no service is marked reachable, every known service is tried, sorted relative to
          // the current one.
          if (reachableServices.isEmpty()) {
              ServiceReachability reachability = AppRoot.getInstance().getSharing();
              reachableServices = new ArrayList<>(AppRoot.getInstance().getServiceManager().getServices());
              reachability.sortServices(AppRoot.getInstance().getServiceManager().getCurrentService(), reachableServices);
          }
          exception = null;
          // Services are tried in order, and the first one that executes without throwing ends the
          // method with true.
          for (Service svc : (ArrayList<Service>) reachableServices) {
              try {
                  ApiCall apiCall = new ApiCall("get-base-urls", false);
                  apiCall.includeServiceInfo = false;
                  bindServiceElements(ResourceDownloader.RESOURCES, apiCall.responseElement);
                  apiCall.execute(svc, (String) null);
                  String onlineViewUrl;
                  if (ResourceDownloader.ONLINE_VIEW == null) {
                      onlineViewUrl = null;
                  } else {
                      onlineViewUrl = ResourceDownloader.ONLINE_VIEW.peekQueue();
                  }
                  // The service record is saved only when a non-empty URL differs from the stored
                  // one, which avoids needless writes.
                  if (!TextUtils.isEmpty(onlineViewUrl) && !onlineViewUrl.equals(svc.onlineViewUrl)) {
                      svc.onlineViewUrl = onlineViewUrl;
                      ServiceDao.saveServiceRecord(svc);
                  }
                  return true;
              } catch (Throwable e3) {
                  // Only the most recent failure is kept; each one is logged before the next
                  // service is tried.
                  exception = e3;
                  Logger2.log(exception);
              }
          }
      } else {
          exception = null;
      }
      // Fall back to the bundled base URLs
      try {
          // The asset is parsed into the shared resources map on the same "nd"/"response" element
          // path that the live call binds.
          inputStream = context.getAssets().open("resources/get-base-urls.xml");
          RootElement response = new RootElement("nd");
          bindServiceElements(ResourceDownloader.RESOURCES, response.getChild("response"));
          Xml.parse(inputStream, Xml.Encoding.UTF_8, response.getContentHandler());
      } catch (Throwable e2) {
          // Asset failures are only logged, so they never cause an exception to be thrown.
          Logger2.log(e2);
      } finally {
          IoUtils.closeQuietly(inputStream);
      }
      // After the fallback has loaded, a failed network attempt is still reported by wrapping the
      // last error. If no service was tried, the method returns false quietly.
      if (exception != null) {
          throw new RuntimeException(exception);
      }
      return false;
  }

  public static void bindServiceElements(AbstractMap services, Element element) {
      // Both listeners share one holder. The start listener sets it to the resource matched for
      // each service element, or to null; the url listener gets the same holder.
      BooleanHolder holder = new BooleanHolder<>();
      element.getChild("service").setStartElementListener(new ServiceStartListener(holder, services));
      element.getChild("service").getChild("url").setEndTextElementListener(new FlagOrEventListener(holder, 1));
  }
}
